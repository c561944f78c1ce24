/*
 * Feeds a ListView one row per genre, showing the genre's name, its number of tracks and the album
 * art of its first song. While each row is bound, genreloader is queried twice: once for the count
 * and once for the song list.
 */
package com.example.root.xyzplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xyzplayer.R;

import java.util.ArrayList;

public class genreadapter extends BaseAdapter {
    // arraylist
    ArrayList<genre> mgenre;
    // Context
    Context mcon;

    // album id
    long albumid;

    public genreadapter(Context conext, ArrayList<genre> m_gen) {
        mcon=conext;
        mgenre=m_gen;
    }

    @Override
    public int getCount() {
        return mgenre.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mholder;
        LayoutInflater minflater= LayoutInflater.from(mcon);
        // A new row is inflated only when no recycled view is passed in. Its child views are
        // cached in a ViewHolder stored as the view's tag, so reused rows skip findViewById.
        if(convertView==null)
        {
            mholder=new ViewHolder();
            convertView=minflater.inflate(R.layout.genrelist,parent,false);
            mholder.imagetext=convertView.findViewById(R.id.textimage);
            mholder.name=convertView.findViewById(R.id.name);
            mholder.no_of_track=convertView.findViewById(R.id.numoftrack);
            convertView.setTag(mholder);
        }
        else
            mholder=(ViewHolder)convertView.getTag();
        // Any exception while binding is dropped, and the row is returned as it stands.
        try {
            // get the genre
            genre mgen=mgenre.get(position);
            // get the name
            mholder.name.setText(mgen.getName());
            //get the number of track
            int trackno=genreloader.numoftrack(mcon,mgen.getId());
            // album art of the first song of the genre
            ArrayList<song> msong=genreloader.getgenrelist(mcon,mgen.getId());
            // Only the first song of the genre decides which album art the row shows; a genre
            // with no songs gets album id 0, which has no art.
            albumid=0;
            if(msong.size()>0)
            {
                song song=msong.get(0);
                 albumid=song.getAlbumid();
            }


            // Glide shows musicid while the image loads, and also when no art exists for that
            // album id.
            Glide.with(mcon)
                    .load("content://media/external/audio/albumart/"+albumid)
                    .placeholder(R.drawable.musicid)
                    .error(R.drawable.musicid)
                    .into(mholder.imagetext);

            // The plural is used only above one: 1 gives "1 track" and 4 gives "4 tracks".
            if(trackno>1) {
                mholder.no_of_track.setText(trackno + " tracks");
            }
            else
                mholder.no_of_track.setText(trackno+" track");
        }catch (Exception e)
        {

        }
        return convertView;
    }


    /**
     * Caches the three child views of a row so getView can reuse them.
     */
    public class ViewHolder
    {
        ImageView imagetext;
        TextView name;
        TextView no_of_track;
    }
}
