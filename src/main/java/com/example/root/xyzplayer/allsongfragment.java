/*
 * Lists every audio row in the device media store in a ListView, sorted by title with case
 * ignored. onCreateView queries the store, getsong fills arrayList, and the sorted list goes to an
 * allsongadapter that holds the same list object. onResume then calls reloaditems, which closes
 * the old cursor, queries again, refills and sorts that same list, and tells the attached adapter
 * it changed. onPause closes the cursor that reloaditems opened. Tapping a row starts nowplaying,
 * either resuming the song recorded in sharepref or starting the tapped one from the beginning.
 */
package com.example.root.xyzplayer;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.xyzplayer.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class allsongfragment extends Fragment implements Serializable,Contants.callback,recyclerviewClicklistener {
    ArrayList <String>mys;
    ContentResolver musicresolver;
    Cursor musicconsor;
    Uri musicuri;
    ListView listView;
    String getmssg;
    ArrayList<song>arrayList=new ArrayList<>();
    allsongadapter songadapter;
    /**
     * Bundle key under which newInstance stores the message and onCreate reads it back.
     */
    public static String mssg="Message_body";
    private Handler mhandle= new Handler();
    boolean ismusic;
    ArrayList<song>almysong=new ArrayList<>();

    @Override
    public void onCreate(@Nullable android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must return a bundle, so the fragment has to be built through
        // newInstance; the default constructor alone leaves it null and this line throws.
        getmssg=getArguments().getString(mssg);

    }

    public static Fragment newInstance(String message)
    {
        Fragment fragment= new allsongfragment();
        android.os.Bundle args = new android.os.Bundle();
        fragment.setArguments(args);
        args.putString(mssg,message);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.allsongs,container,false);
        // From API 21 on, the status bar gets its own colour: colorAccent passed through
        // colorutil.ligthen with 0.1 (artistfra passes 0.2).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorutil.ligthen(getResources().getColor(R.color.colorAccent),0.1));
        }
        listView=v.findViewById(R.id.allsonglists);
        musicresolver=getActivity().getContentResolver();
       musicuri= android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // The cursor opened here is closed when reloaditems replaces it, and the one reloaditems
        // opens is closed in onPause.
        musicconsor=musicresolver.query(musicuri,null,null,null,null);
        mys= new ArrayList<>();

        // getsong reads musicconsor, so it has to run after the query above and before the sort.
        getsong();
        // Sorting ignores case, so "alpha", "Beta", "charlie" stay in that order, where a plain
        // compareTo would put "Beta" first. Titles are never null here because getsong skips
        // untitled rows.
        Collections.sort(arrayList, new Comparator<song>() {
            @Override
            public int compare(song o1, song o2) {
                return   o1.getTitle().compareToIgnoreCase(o2.getTitle());
            }
        });

         // The adapter gets this arrayList object, not a copy made here, so reloaditems can refill
         // the list and only needs to notify the adapter.
         songadapter=new allsongadapter(getActivity(),arrayList,Contants.fragmentno.allsongs,this);

        // Fast scroll can be dragged but only shows while scrolling.
        listView.setFastScrollEnabled(true);
        listView.setFastScrollAlwaysVisible(false);
         listView.setAdapter(songadapter);
         setHasOptionsMenu(true);




        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sharepref pre=new sharepref(getActivity())   ;
                int current=pre.getplayingid();
                int currentpo=pre.getcurrentposition();
                boolean mb=pre.getisplaying();
                // position indexes arrayList directly, which matches what is shown because the
                // adapter displays this same sorted list.
                song currsong=arrayList.get(position);
                Intent mintent=new Intent(getActivity(),nowplaying.class);
                // If the tapped song's id equals the id sharepref records, nowplaying gets the
                // saved playing id, playback position and playing flag, so it can carry on instead
                // of restarting.
                if(currsong.getId()==pre.getidinlong()) {
                    mintent.putExtra("songid", current);
                    mintent.putExtra("currentposn", currentpo);
                    mintent.putExtra("isplaying",mb);
                    mintent.putExtra("mylist",almysong);

                }
                else{

                    // For a different song, songid carries the tapped index in the sorted list and
                    // playback starts at 0. The sorted list is saved in sharepref so that index
                    // can be resolved against it.
                    mintent.putExtra("songid", position);
                    mintent.putExtra("currentposn",0);
                    mintent.putExtra("mylist",almysong);
                    pre.setAllsong(arrayList);
                }
               getActivity().startActivity(mintent);

            }
        });



        return v;
    }


/**
 * Clears arrayList and refills it from the current musicconsor, one song per row with a non-empty
 * title. If the cursor is null or has no rows, it shows a toast and the list stays empty. Any
 * exception is printed and swallowed, which leaves the rows read so far in the list.
 */
public void getsong(){
     arrayList.clear();

            try {

                if (musicconsor != null && musicconsor.moveToFirst()) {
                    int titlecolumn = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.TITLE);
                    int idcolumn = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns._ID);
                    int artistcolumn = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.ARTIST);
                    int time = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.DURATION);
                    int album = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.ALBUM);
                    int albumid = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.ALBUM_ID);
                    int data = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.DATA);

                    // Column indexes are looked up once above; each pass reads one row into local
                    // values.
                    do {
                        long id = musicconsor.getLong(idcolumn);
                        String title = musicconsor.getString(titlecolumn);
                        String aritist = musicconsor.getString(artistcolumn);
                        String dura = musicconsor.getString(time);
                        String albumi = musicconsor.getString(album);
                        String mdata = musicconsor.getString(data);
                        // ALBUM_ID is read as an int and widened to long.
                        long albumiid = musicconsor.getInt(albumid);
                        // Inside a do-while, continue jumps to the moveToNext() test, so a skipped
                        // row still advances the cursor.
                        if (title == null || title.isEmpty()) continue;
                        arrayList.add(new song(id, title, aritist, dura, albumi, albumiid, mdata));
                    } while (musicconsor.moveToNext());

                } else {
                    Toast.makeText(getActivity(), "Unable to Read Songs", Toast.LENGTH_SHORT).show();
                }

                // Returning false leaves the long press unconsumed, so the list handles it as
                // usual. The listener is set again on every getsong call.
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                           @Override
                                           public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {

                    return false;
                                           }

                }

        );

       }catch (Exception e){
        e.printStackTrace();
        }
}

    @Override
    public void onResume() {
        super.onResume();
        // This runs after onCreateView too, so on first display the media store is queried twice:
        // once there and once here.
        reloaditems();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the cursor opened in the last reloaditems, if the query gave one. onResume
        // reopens it, so the two calls must stay paired.
        if (musicconsor != null) musicconsor.close();
    }

    /**
     * Rebuilds arrayList from a fresh query and refreshes the list shown. It follows the same
     * steps as onCreateView and getsong: query, read titled rows, sort by title with case ignored.
     * If any step throws, the exception is printed and the list keeps what was added before it.
     */
    @Override
    public void reloaditems() {
        arrayList.clear();
        try {
            musicresolver=getActivity().getContentResolver();
            musicuri= android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // The previous cursor is closed before the field is overwritten, so it does not stay
            // open with no reference to it.
            if (musicconsor != null) musicconsor.close();
            musicconsor=musicresolver.query(musicuri,null,null,null,null);

            if (musicconsor != null && musicconsor.moveToFirst()) {
                int titlecolumn = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.TITLE);
                int idcolumn = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns._ID);
                int artistcolumn = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.ARTIST);
                int time = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.DURATION);
                int album = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.ALBUM);
                int albumid = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.ALBUM_ID);
                int data = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.DATA);

                do {
                    long id = musicconsor.getLong(idcolumn);
                    String title = musicconsor.getString(titlecolumn);
                    String aritist = musicconsor.getString(artistcolumn);
                    String dura = musicconsor.getString(time);
                    String albumi = musicconsor.getString(album);
                    String mdata = musicconsor.getString(data);
                    long albumiid = musicconsor.getInt(albumid);
                    // As in getsong, rows without a title are skipped, so the comparator below
                    // never sees a null title.
                    if (title == null || title.isEmpty()) continue;
                    arrayList.add(new song(id, title, aritist, dura, albumi, albumiid, mdata));
                } while (musicconsor.moveToNext());

            } else {
                Toast.makeText(getActivity(), "Unable to Read Songs", Toast.LENGTH_SHORT).show();
            }

            Collections.sort(arrayList, new Comparator<song>() {
                @Override
                public int compare(song o1, song o2) {
                    return   o1.getTitle().compareToIgnoreCase(o2.getTitle());
                }
            });
            // The ListView keeps its first adapter, so this new one is never attached. The
            // attached one shows the same arrayList and is told that it changed.
            songadapter=new allsongadapter(getActivity(),arrayList,Contants.fragmentno.allsongs,this);
            ((allsongadapter) listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void recyclerviewListClick(View v, int pos) {

    }
}
