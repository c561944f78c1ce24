/*
 * Shows the media store's albums as a grid of cards. A tap hands the album's songs to getalbumlist;
 * the card menu's changes and every resume reload the list in place, since the adapter holds it.
 */
package com.example.root.xyzplayer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xyzplayer.R;

import java.util.List;

public class albumfragment extends Fragment implements recyclerviewClicklistener, Contants.callback {
    static String msg="My message";
    List<Album> mlist;
    cardviewalbumdapter nadapter;
    public static Fragment newInsrance(String message){
        albumfragment frag=new albumfragment();
        Bundle b=new Bundle();
        b.putString(msg,message);
        frag.setArguments(b);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.albumlayout,container,false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorutil.ligthen(getResources().getColor(R.color.colorAccent),0.2));
        }
        mlist=albumloader.getAllAlbum(getActivity());
        // The activity, not the application, is the adapter's context: its menu opens dialogs and activities.
        nadapter=new cardviewalbumdapter(getActivity(),mlist,this,this);
        RecyclerView recyclerView=v.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        recyclerView.setAdapter(nadapter);
        return v;
    }

    @Override
    public void recyclerviewListClick(View v, int position) {
        Album a=mlist.get(position);
        Intent intent=new Intent(getActivity(),getalbumlist.class);
        intent.putExtra("mylist",albumloader.getalbumlist(getActivity(),a.getAid()));
        intent.putExtra("albumtitle",a.getAlbum());
        intent.putExtra("albumartist",a.getArtist());
        intent.putExtra("id",a.getAid());
        startActivity(intent);
    }

    @Override
    public void reloaditems() {
        final List<Album> albums=albumloader.getAllAlbum(getActivity());
        // The card menu calls this from a media scanner callback, off the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mlist.clear();
                mlist.addAll(albums);
                nadapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        reloaditems();
    }
}
