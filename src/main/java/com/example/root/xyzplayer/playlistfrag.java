/*
 * Shows the device's playlists as a grid and opens a song list when one is tapped. newInstance
 * packs a message into the argument bundle, onCreate reads it back, and onCreateView loads the
 * playlists, sorts them by name and sets up a grid RecyclerView. The same list object is shared
 * with the adapter, so onResume can refill it through reloaditem and then only notify. A tap maps
 * the adapter position back into that sorted list, loads that playlist's songs and hands them to
 * playlistlistsong through intent extras.
 */
package com.example.root.xyzplayer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xyzplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class playlistfrag extends Fragment implements recyclerviewClicklistener{
    /**
     * Serves as the bundle key for the message, not as its value; newInstance and onCreate must
     * use the same key.
     */
    static String msg="My message";
    String getmsg;
    List<playlist> mlist;
    playlistadapter nadapter;
    sharepref pref;
    RecyclerView recyclerView;
    public static Fragment newInstance(String message){
        playlistfrag frap=new playlistfrag();
        Bundle b=new Bundle();
        b.putString(msg,message);
        frap.setArguments(b);
        return frap;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance, because only that path sets the
        // arguments bundle.
        getmsg= getArguments().getString(msg);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.albumlayout,container,false);
        // Status bar colouring needs API 21. Translucent status is cleared so the window draws its
        // own bar, coloured by colorutil.ligthen applied to colorAccent with 0.2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorutil.ligthen(getResources().getColor(R.color.colorAccent),0.2));
        }
        mlist =playilistloader.getplaylist(getActivity().getApplicationContext());
        // When the loader yields null, the whole grid setup is skipped and the inflated layout is
        // returned empty.
        if(mlist!=null){
            // Sorts by name, ignoring case, so the positions the adapter reports match this order;
            // reloaditem must sort the same way.
            Collections.sort(mlist, new Comparator<playlist>() {
                @Override
                public int compare(playlist o1, playlist o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
            pref=new sharepref(getActivity());
            recyclerView=v.findViewById(R.id.recycler);
            nadapter=new playlistadapter(getActivity(),mlist,this);
            int column=genumofcolumn(getActivity().getApplicationContext());
            // Odd column counts are raised to the next even number, so 3 becomes 4 and 2 stays 2.
            if(column%2!=0){
                column++;
            }
            RecyclerView.LayoutManager mlayout=new GridLayoutManager(getActivity(),column);
            recyclerView.setLayoutManager(mlayout);
            // Item spacing is 5dp converted to pixels, with edges included.
            recyclerView.addItemDecoration(new Gridspacing(dptopx(5),column,true));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(nadapter);
        }
        return  v;
    }

    @Override
    public void recyclerviewListClick(View v, int position) {
        Intent intent=new Intent(getActivity(),playlistlistsong.class);
        // position indexes the sorted mlist, which is the same list the adapter shows.
        playlist b=mlist.get(position);
        ArrayList<song> songlist=playlistsongs.getsongplaylist(getActivity().getApplicationContext(),b.getId());
        intent.putExtra("mylist",songlist);
        intent.putExtra("id",b.getId());
        intent.putExtra("title",b.getName());
        // The chosen playlist id is also saved in preferences before the song list screen starts.
        pref.setplaylistid(b.getId());
        startActivity(intent);
    }

    /**
     * Converts the screen width to dp and allows one column per 180dp, truncating. For example,
     * 1080px at density 3 is 360dp, which gives 2 columns.
     */
    public int genumofcolumn(Context con){
        DisplayMetrics metrics=con.getResources().getDisplayMetrics();
        return (int)(metrics.widthPixels/ metrics.density/180);
    }

    /**
     * Converts dp to whole pixels for the current density, with rounding; 5dp at density 3 becomes
     * 15px.
     */
    private int dptopx(int dp){
        Resources r=getResources();
        return Math.round( TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,r.getDisplayMetrics()));
    }

    /**
     * Refills the existing list in place instead of replacing it, because the adapter holds this
     * same reference. Any exception is printed rather than thrown.
     */
    public void reloaditem(){
        try{
            mlist.clear();
            mlist.addAll(playilistloader.getplaylist(getActivity().getApplicationContext()));
            Collections.sort(mlist, new Comparator<playlist>() {
                @Override
                public int compare(playlist o1, playlist o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
            nadapter.notifyDataSetChanged();
            recyclerView.invalidate();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up playlists that were created or changed while another
        // screen was in front.
        reloaditem();
    }

    /**
     * Splits a fixed pixel spacing among the columns of a grid by setting each item's offsets from
     * its column index.
     */
    public class Gridspacing extends RecyclerView.ItemDecoration{
        private int spacing;
        private int spancount;
        boolean includeedge;
        public Gridspacing(int spacing,int spancount,boolean includeedge){
            this.spacing=spacing;
            this.spancount=spancount;
            this.includeedge=includeedge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position=parent.getChildAdapterPosition(view);
            // The column comes from the adapter position alone, which assumes every item spans
            // exactly one column.
            int column=position % spancount;
            if(includeedge){
                // Example with spacing 10 and spancount 2: column 0 gets left 10 and right 5, and
                // column 1 gets left 5 and right 10. Only the first row gets a top offset, and every
                // item gets a bottom offset of 10.
                outRect.right=(column+1)*spacing/spancount;
                outRect.left=spacing-column*spacing/spancount;
                if(position<spancount){
                    outRect.top=spacing;
                }
                outRect.bottom=spacing;
            }else{
                // Without edges, and with spacing 10 over 2 columns, column 0 gets right 0 and
                // left 5, while column 1 gets right 5 and left 0. Every row after the first gets a
                // top offset.
                outRect.right=spacing*column/spancount;
                outRect.left=spacing-(column+1)*spacing/spancount;
                if(position>=spancount){
                    outRect.top=spacing;
                }
            }
        }
    }
}
