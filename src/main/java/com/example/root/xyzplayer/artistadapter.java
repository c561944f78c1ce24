/*
 * ListView adapter that shows getartist entries as getartistlist rows. Each row holds the artist
 * name, album and track counts, and a round text icon. The icon shows the first letter of the name
 * in upper case, coloured by ColorGenerator.MATERIAL from the name's hashCode, so the same name
 * always gets the same colour.
 */
package com.example.root.xyzplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.xyzplayer.R;

import java.util.ArrayList;

public class artistadapter extends BaseAdapter {
    Context context;
    ArrayList<getartist>mgetartists;

    @Override
    public int getCount() {
        return mgetartists.size();
    }

    public artistadapter(Context context, ArrayList<getartist> getartists) {
        this.context = context;
        this.mgetartists = getartists;
    }

    @Override
    public Object getItem(int position) {
      // Returns the position itself, not the getartist object; artistfra reads maristist by
      // position instead of going through this.
      return position;
    }
    class viewholder{
        ImageView mimage;
        TextView martist;
        TextView mnumoftracks;
        TextView mnumofalbums;

    }
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A holder is always created, but for a recycled row it is replaced by the one stored in
        // the view's tag.
        artistadapter.viewholder mholder= new artistadapter.viewholder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.getartistlist, parent, false);
           mholder.mimage=convertView.findViewById(R.id.getartistimg);
            mholder.martist=convertView.findViewById(R.id.atistname);
            mholder.mnumoftracks=convertView.findViewById(R.id.numoftrack);
            mholder.mnumofalbums=convertView.findViewById(R.id.numofalbum);

            // The holder is stored on the view so later calls with this convertView skip the
            // findViewById lookups.
            convertView.setTag(mholder);
        }
        else {
            mholder=(artistadapter.viewholder)convertView.getTag();
        }
        // Any exception while binding is swallowed, which leaves the row as far as it got.
        try{
            getartist martist= mgetartists.get(position);
            mholder.martist.setText(martist.getArtistname());
            // Counts get a fixed suffix, for example "3 Albums" and "12 Tracks".
            mholder.mnumofalbums.setText(martist.getNum_of_album()+   " Albums");
            mholder.mnumoftracks.setText(martist.getNum_of_tracK() + " Tracks");
            // The icon is only drawn for names of at least one character, since substring(0, 1)
            // needs one.
            if(martist.getArtistname().length()>=1) {

                TextDrawable teximg = TextDrawable.builder().beginConfig().
                        textColor(Color.WHITE).useFont(Typeface.DEFAULT).toUpperCase().
                        endConfig().buildRound(martist.getArtistname().substring(0, 1), ColorGenerator.MATERIAL.getColor(martist.getArtistname().hashCode()));
                mholder.mimage.setImageDrawable(teximg);
            }
        } catch (Exception e){

        }

        return convertView;
    }
}
