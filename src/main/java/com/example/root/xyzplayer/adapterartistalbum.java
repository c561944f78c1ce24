/*
 * Binds each Album in a list to one ListView row, showing the album title, song count and album
 * art. The list is held by reference, so an owner that refills it and calls notifyDataSetChanged
 * sees the change. getView reuses recycled rows through a viewholder kept in the row's tag.
 */
package com.example.root.xyzplayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xyzplayer.R;

import java.util.ArrayList;

public class adapterartistalbum extends BaseAdapter {
    ArrayList<Album> malbum;
    Context context;
    public class viewholder{
        ImageView aablumimg;
        TextView mtitle,mnmofsong;
    }
    public adapterartistalbum(ArrayList<Album> malbum,Context context){
        // The list is kept, not copied; Artistlist fills this same list.
        this.malbum=malbum;
        this.context=context;
    }
    @Override
    public int getCount() {
        return malbum.size();
    }

    @Override
    public Object getItem(int i) {
        // No item or id is provided, so click handlers must index the list themselves.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh holder is built on every call but is replaced by the tagged one when a row is
        // reused.
        viewholder mholder=new viewholder();
        final LayoutInflater inflater=LayoutInflater.from(context);
        if (view==null){
            view=inflater.inflate(R.layout.artistalbumlist,viewGroup,false);
            mholder.aablumimg=view.findViewById(R.id.circleimage);
            mholder.mtitle=view.findViewById(R.id.title);
            mholder.mnmofsong=view.findViewById(R.id.numofsongs);
            view.setTag(mholder);
        }else{
            mholder=(viewholder)view.getTag();
        }
        Album alb=malbum.get(i);
        mholder.mtitle.setText(alb.getAlbum());
        // Picks singular or plural: 3 gives "3 songs" and 1 gives "1 song"; the art loads by album
        // id either way.
        if (alb.getNums()>1) {
            mholder.mnmofsong.setText(alb.getNums() + " songs");
           Glide.with(context).load("content://media/external/audio/albumart/"+alb.getAid()).into(mholder.aablumimg);
        }else{
            mholder.mnmofsong.setText(alb.getNums()+" song");
            Glide.with(context).load("content://media/external/audio/albumart/"+alb.getAid()).into(mholder.aablumimg);
        }
        return view;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctitle,count;
        public ImageView mthumbnail,overflow;
        public MyViewHolder(View view) {
            super(view);
        }
    }
}
