/*
 * RecyclerView adapter that shows a list of song objects as allsonglist rows. Each row gets the
 * title and artist, album art loaded by Glide from the media store's albumart URI, and a duration
 * text built from milliseconds. Click reports go through one static listener that the latest
 * constructor call replaces.
 */
package com.example.root.xyzplayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xyzplayer.R;

import java.util.ArrayList;

public class allsongrecycler extends RecyclerView.Adapter<allsongrecycler.MyHolder> {
    private Context context;
    private ArrayList<song> msonglist;
    private int numlayout;
private Contants.callback callback;
    /**
     * Static, so every ItemViewHolder reports to whatever listener the most recently constructed
     * adapter passed in.
     */
    public static recyclerviewClicklistener itemlistener;


    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The view's tag must hold an Integer position, or this cast throws.
            int position=(int)v.getTag();
            itemlistener.recyclerviewListClick(v,position);
        }
    }

    public allsongrecycler(Context c, ArrayList<song> listsong, int layoutnum, Contants.callback mcall,recyclerviewClicklistener listener) {
        this.callback=mcall;
        context=c;
        msonglist=listsong;
        numlayout=layoutnum;
        itemlistener=listener;
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.allsonglist,parent,false);


        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        song currsong=msonglist.get(position);
        holder.title.setText(currsong.getTitle());
        holder.artist.setText(currsong.getAritist());
        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        Glide.with(context).load("content://media/external/audio/albumart/" + currsong.getAlbumid())
                .placeholder(R.drawable.musicid).error(R.drawable.musicid).into(holder.songimg);

        // The duration string must hold whole milliseconds; null or non-numeric text makes
        // parseInt throw.
        int millisecond = Integer.parseInt(currsong.getDuration());

        // Worked examples: 3725000 ms gives 1:02:05, 65000 gives 01:05 and 9000 gives 09. Hours
        // wrap at 24, so 90000000 ms (25 h) shows as 1:00:00.
        int second = (millisecond / 1000) % 60;
        int minute = (millisecond / (1000 * 60)) % 60;
        int hours = (millisecond / (1000 * 60 * 60)) % 24;
        String dura;
        if(hours!=0)
        {
             dura= String.format("%01d:%02d:%02d", hours,minute,second);
        }
        else if (minute!=0){
             dura= String.format("%02d:%02d",minute,second);
        }
        else{
             dura= String.format("%02d", second);
        }
        holder.duration.setText(dura);
    }

    @Override
    public int getItemCount() {
        return msonglist.size();
    }
    /**
     * Holds the row's views, looked up once per inflated row and reused on every bind.
     */
    public class MyHolder extends RecyclerView.ViewHolder{
        TextView title,artist,duration;
        ImageView songimg,overflow;
        public MyHolder(View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.songtiltle);
            duration=itemView.findViewById(R.id.allsongtime);
            songimg=itemView.findViewById(R.id.circleimage);
            artist=itemView.findViewById(R.id.aritstname);
            overflow=itemView.findViewById(R.id.overflow);
        }
    }
}
