/*
 * Shows playlist objects in a RecyclerView using the album_card layout. Each row gets the name, a
 * song-count label, an album-art image and an overflow popup menu. A row tap reaches the
 * ItemViewHolder click listener, which reads the row position from the view tag and forwards it to
 * the static recyclerviewClicklistener passed to the constructor. Because that listener is static,
 * the most recently constructed adapter decides where every tap goes.
 */
package com.example.root.xyzplayer;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.xyzplayer.R;

import java.util.ArrayList;
import java.util.List;

public class playlistadapter extends RecyclerView.Adapter<playlistadapter.MyHolder>
{

    private Context con;
    private List<playlist> mlist;
    View itemview;
    /**
     * Static, so every adapter shares it and each constructor overwrites it.
     */
    public static recyclerviewClicklistener itemlistner;
    /**
     * Replaced each time a MyHolder is created, so it holds the newest holder's ItemViewHolder;
     * taps still report the right row because the position comes from the tapped view's tag.
     */
    ItemViewHolder viewholder;
    /**
     * Id of the playlist whose overflow menu was opened last; the menu items act on its songs.
     */
    long menuid;
   public playlistadapter(Context con, List<playlist> mlist, recyclerviewClicklistener itemClickListener) {
        this.con = con;
        this.mlist = mlist;
        playlistadapter.itemlistner = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
       try
       {
           playlist mplay = mlist.get(position);
           holder.ctitle.setText(mplay.getName());
           // Counts above one read "Songs" and anything else reads "Song"; for example, 3 gives "3
           // Songs" and 1 gives "1 Song".
           if (mplay.getSong_num() > 1) {
               holder.count.setText(mplay.getSong_num() + " Songs");
           } else
           {
               holder.count.setText(mplay.getSong_num() + " Song");
           }
           Uri back = Uri.parse("content://media/external/audio/albumart/");
           ContentUris.withAppendedId(back,mplay.getId());
           // Loads art by appending the playlist id to the albumart URI; Glide shows musicid while
           // loading and when the load fails.
           Glide.with(con).load("content://media/external/audio/albumart/"+mplay.getId()).placeholder(R.drawable.musicid).error(R.drawable.musicid).into(holder.mthumnail);
           holder.overflow.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   menuid = mplay.getId();
                   showpopmenu(view);
               }
           });
           // ItemViewHolder.onClick reads this tag, so it must be reset on every bind because
           // recycled views move between positions.
           holder.itemView.setTag(position);
           holder.itemView.setOnClickListener(viewholder);
       }catch (Exception e)
       {
           e.printStackTrace();
       }

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_card,parent,false);
        return new MyHolder(itemview);
    }


    public class MyHolder extends RecyclerView.ViewHolder {
            public TextView ctitle;
            public TextView count;

            public MyHolder(View itemView) {
                super(itemView);
                ctitle = itemView.findViewById(R.id.albumcard_title);
                count = itemView.findViewById(R.id.albumcard_numsong);
                mthumnail = itemView.findViewById(R.id.thumbnail);
                overflow = itemView.findViewById(R.id.overflow);
                viewholder = new ItemViewHolder(itemView);

            }

        ImageView mthumnail,overflow;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public void onClick(View v)
        {
            // Relies on the Integer tag set in onBindViewHolder for this view.
            int position = (int)v.getTag();
            itemlistner.recyclerviewListClick(v, position);
        }
        public ItemViewHolder(View itemview)
        {
            super(itemview);
            itemView.setOnClickListener(this);
        }
    }

    public void showpopmenu(View view)
    {
        try {
            PopupMenu popmenu = new PopupMenu(con, view);
            MenuInflater menuInflater = popmenu.getMenuInflater();
            menuInflater.inflate(R.menu.album, popmenu.getMenu());
            popmenu.setOnMenuItemClickListener(new popupmenulistner());
            popmenu.show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    class popupmenulistner implements PopupMenu.OnMenuItemClickListener
    {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returning true for playnext marks the click as handled; favorite and any other item
            // return false.
            switch (item.getItemId()) {

                case R.id.favorite:
                    // Adds each of the playlist's songs to Favorites, creating that playlist first
                    // when there is none, as the album menu does.
                    long id=playlistsongs.getIdforFavorite(con);
                    if(id<=0) {
                        playlistsongs.addplaylist("Favorites",con);
                        id=playlistsongs.getIdforFavorite(con);
                    }
                    ArrayList<song> songs=playlistsongs.getsongplaylist(con,menuid);
                    for(int count=0;songs.size()>count;count++){
                        playlistsongs.insertsongtoplaylist(id,songs.get(count),con,count,"Favourites");
                    }
                    Toast.makeText(con," Add To Favorite Selected",Toast.LENGTH_SHORT).show();
                    return false;

                case R.id.playnext:
                    // Places the playlist's songs right after the playing index in the saved queue
                    // (the shuffle list when shuffle is on); an index past the end is ignored.
                    try{
                        sharepref pref=new sharepref(con);
                        ArrayList<song> currentsong=pref.getshuffle()?pref.getshufflelist():pref.getAllsongs();
                        currentsong.addAll(pref.getplayingid()+1,playlistsongs.getsongplaylist(con,menuid));
                        if(pref.getshuffle()){pref.setshufflelist(currentsong);}else{pref.setAllsong(currentsong);}
                    }catch (Exception e){
                    }
                    Toast.makeText(con,"Play Next Selected",Toast.LENGTH_SHORT).show();
                    return true;

                default:
            }
            return false;
        }
    }

}
