/*
 * Fragment that lists the songs of the favourite playlist, sorted by title, and opens nowplaying
 * when a song is tapped. onCreateView loads the list through playlistsongs and sorts it. It then
 * binds the list to an allsongadapter that gets this fragment as its callback, and saves the
 * favourite playlist id in sharepref. A tap either resumes the song already saved in sharepref or
 * starts a new queue made of the favourites. onResume refills the same list object with the
 * current playlist contents, sorted, and tells the list's adapter.
 */
package com.example.root.xyzplayer;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.root.xyzplayer.Database.database;
import com.xyzplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class favourite extends android.support.v4.app.Fragment implements Contants.callback{
    static String fmsg="message";
    ArrayList<song> arrayList;
    ListView mlist;
    allsongadapter madpter;
    //content resolver
    ContentResolver musicresolver;
    //get uri
    Uri musicuri;
    //database
    database db;
    // get the uri
    Cursor musicconsor;
    String getmssg;
    sharepref pref;
    contentpro con;
    public favourite() {
    arrayList=new ArrayList();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was made through newInstance; with the
        // bare constructor alone this line throws.
        getmssg=getArguments().getString(fmsg);
    }

    /**
     * setArguments receives the Bundle before the message is put into it. This works because the
     * fragment keeps that same Bundle object, which onCreate later reads under fmsg.
     */
    public static Fragment newInstance(String msg)
    {
        favourite f=new favourite();
        Bundle b=new Bundle();
        f.setArguments(b);
        b.putString(fmsg,msg);
        return f;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout
        View v=inflater.inflate(R.layout.favourite,container,false);
        // status bar color
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int c= getResources().getColor(R.color.colorAccent);
            double fac=0.2;

            window.setStatusBarColor(colorutil.ligthen(c,fac));

        }
        //get the content
        musicresolver=getActivity().getContentResolver();
        musicuri= MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        //get the uri
        musicconsor=musicresolver.query(musicuri,null,null,null,null);
        // nothing reads it: the favourites come from playlistsongs
        if(musicconsor!=null){
            musicconsor.close();
        }
        con=new contentpro();
        db=new database(getActivity());
        //get the song play list
        getfavoritesong();
        //pref
        pref=new sharepref(getActivity());

        //sort according to name
        Collections.sort(arrayList, new Comparator<song>() {
            @Override
            public int compare(song o1, song o2) {
               // The comparison ignores case, so "apple" sorts before "Banana". The sort runs
               // before the adapter is built, so the first display is already in title order.
               return o1.getTitle().compareToIgnoreCase(o2.getTitle());
            }
        });
        // list view
        mlist=v.findViewById(R.id.mfavorite);
        madpter=new allsongadapter(getActivity(),arrayList,Contants.fragmentno.favourite,this);
        mlist.setAdapter(madpter);
        //get the play list id
        long ids=playlistsongs.getIdforFavorite(getActivity());
        // The favourite playlist id is saved in sharepref every time the view is created.
        pref.setplaylistid(ids);

        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // intance of the shared preference
                sharepref pre=new sharepref(getActivity());
                //get the current posn of the playing song
                int current=pre.getplayingid();
                int currentpo=pre.getcurrentposition();
                //is it playing
                boolean mb=pre.getisplaying();
                song b=arrayList.get(position);
                //create the intent
                final Intent mintent=new Intent(getActivity(),nowplaying.class);
                //get the arraylist
                ArrayList<song> currentsong;
                //check if shuffle
                if(pre.getshuffle())
                {
                    currentsong=pre.getshufflelist();
                }
                else {
                    currentsong=pre.getAllsongs();
                }

                // If the tapped song's id equals the one saved in sharepref, the saved position,
                // playback position and playing flag are kept, along with the saved queue; that
                // queue is the shuffle list when shuffle is on. Otherwise the tapped row plays
                // from position 0, the favourites become the queue, and that queue is saved in
                // sharepref.
                if(pre.getidinlong()==b.getId())
                {
                    mintent.putExtra("songid",current);
                    mintent.putExtra("currentposn",currentpo);
                    mintent.putExtra("isplaying",mb);

                    mintent.putExtra("mylist", currentsong);
                }
                else {
                    mintent.putExtra("songid",position);
                    mintent.putExtra("currentposn",0);
                    mintent.putExtra("mylist",arrayList);
                    pre.setAllsong(arrayList);
                }
                startActivity(mintent);
            }
        });





        return v;
    }

    /**
     * Replaces arrayList with the list returned for the favourite playlist id. When either call
     * throws, the list that was there before stays.
     */
    public  void getfavoritesong() {
        try {
            long favoritid = playlistsongs.getIdforFavorite(getActivity());
            arrayList = playlistsongs.getsongplaylist(getActivity(), favoritid);
        }
        catch (Exception ex)
        {

        }

    }

    /**
     * Called through Contants.callback; onCreateView hands this fragment to allsongadapter as that
     * callback. Refills arrayList with the favourites, sorted by title, and shows them.
     */
    @Override
    public void reloaditems() {
        try
        {
            //get the list

            long favoritid=playlistsongs.getIdforFavorite(getActivity());
            ArrayList<song> arList=playlistsongs.getsongplaylist(getActivity(),favoritid);
            arrayList.clear();
            arrayList.addAll(arList);
            Collections.sort(arrayList, new Comparator<song>() {
                @Override
                public int compare(song o1, song o2) {
                    return o1.getTitle().compareToIgnoreCase(o2.getTitle());
                }
            });
            madpter=new allsongadapter(getActivity(),arrayList,Contants.fragmentno.favourite,this);
            ((allsongadapter)mlist.getAdapter()).notifyDataSetChanged();


        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try
        {
            //get the list
            long favoritid=playlistsongs.getIdforFavorite(getActivity());
            // The fetched favourites are copied into arrayList after clearing it, not assigned, so
            // the list object given to the adapter in onCreateView stays the one shown; that
            // adapter is then told the rows changed.
            ArrayList<song> arList=playlistsongs.getsongplaylist(getActivity(),favoritid);
            //array list
            arrayList.clear();
            // update the list
            arrayList.addAll(arList);
            Collections.sort(arrayList, new Comparator<song>() {
                @Override
                public int compare(song o1, song o2) {
                    return o1.getTitle().compareToIgnoreCase(o2.getTitle());
                }
            });
            madpter=new allsongadapter(getActivity(),arrayList,Contants.fragmentno.favourite,this);
            // the adapter the list shows reads arrayList: tell it the rows changed
            ((allsongadapter)mlist.getAdapter()).notifyDataSetChanged();
            //update the items
            mlist.invalidateViews();

        }
        catch (Exception ex)
        {

        }
    }
}
