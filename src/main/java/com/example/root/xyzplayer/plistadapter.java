/*
 * Adapter that shows each playlist's name as one list row, recycling rows through a holder stored
 * in the view's tag.
 */
package com.example.root.xyzplayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.xyzplayer.R;

import java.util.List;

public class plistadapter extends ArrayAdapter{
    List<playlist> mplaylist;
    Context context;
    public plistadapter(@NonNull Context context, List<playlist> playl) {
        // Passing resource 0 and no items to the superclass means the size and rows come only from
        // mplaylist, which is why getCount and getView are overridden.
        super(context,0);
        this.context=context;
        mplaylist=playl;
    }

    @Override
    public int getCount() {
        return mplaylist.size();
    }
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        myholder mholder;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.playlistitem,parent,false);
            mholder=new myholder();
            mholder.mtextview=convertView.findViewById(R.id.playlisttext);
            convertView.setTag(mholder);
        }
        // The holder is read back from the tag for both new and recycled rows, so the tag must be
        // set whenever a row is first inflated.
        if(mplaylist.size()>0){
            playlist mpla=mplaylist.get(position);
            mholder=(myholder) convertView.getTag();
            mholder.mtextview.setText(mpla.getName());
        }
        return convertView;
    }
    public class myholder{
        TextView mtextview;
    }
}
