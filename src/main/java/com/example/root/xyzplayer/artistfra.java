/*
 * Lists the artists in the media store's Artists table and opens an Artistlist screen for the one
 * tapped. onCreateView queries the table, getartist copies the rows into maristist, the cursor is
 * closed, and an artistadapter shows the list. On a tap, getartistlist refills msong with that
 * artist's music tracks and getartistalbumlist refills malbum with its albums. Then msong, the
 * name, id and album count go to Artistlist. msong and malbum are fields, cleared and reused on
 * every tap.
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

import com.xyzplayer.R;

import java.util.ArrayList;

public class artistfra extends Fragment {
    Cursor mcursor;
    ArrayList<Album>malbum=new ArrayList<>();
    ArrayList<song>msong=new ArrayList<>();
    String getmssg;
    public static String mssg="Message_body";
    ArrayList<getartist>maristist;
    int num_of_albums;
    ContentResolver musicresolver;
    Cursor musiccursor;
    ListView mlistv;
    Uri musicuri;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; without arguments getArguments() is null and this
        // throws.
        getmssg = getArguments().getString(mssg);
    }

    public static Fragment newInstance(String msgs){
        Fragment fragment=new artistfra();
        Bundle args=new Bundle();
        fragment.setArguments(args);
        args.putString(mssg,msgs);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.artist,container,false);
        // Same status bar setup as allsongfragment, but with factor 0.2 passed to
        // colorutil.ligthen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorutil.ligthen(getResources().getColor(R.color.colorAccent),0.2));
        }
        musicuri= MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
        musicresolver=getActivity().getContentResolver();

        // Only the five columns that getartist reads are requested; no selection or sort order is
        // given, so rows come in the provider's default order.
        musiccursor=musicresolver.query(musicuri,new String[]{MediaStore.Audio.Artists._ID,
                        MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
                        MediaStore.Audio.Artists.NUMBER_OF_TRACKS,
                        MediaStore.Audio.Artists.ARTIST_KEY},null,
        null,null);

        // getartist appends without clearing, so the list must be fresh before it runs.
        maristist = new ArrayList<>();
        // getartist reads musiccursor directly, so the query must have returned a cursor, and it
        // may be closed only after this call.
        getartist();
        musiccursor.close();
        mlistv=v.findViewById(R.id.artistlist);
        artistadapter martistapter= new artistadapter(getActivity(),maristist);
        mlistv.setAdapter(martistapter);
        mlistv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes maristist, the same list the adapter shows, in the same order.
                getartist mget=maristist.get(position);
                // msong must be filled before it goes into the intent below; getartist's key is
                // passed but not used by getartistlist.
                getartistlist(mget.getId(),mget.getKey());
                getartistalbumlist(mget.getId());
                Intent nextclass= new Intent(getActivity(),Artistlist.class);
                nextclass.putExtra("mylistttrack",msong);
                nextclass.putExtra("artist",mget.getArtistname());
                nextclass.putExtra("id",mget.getId());
                nextclass.putExtra("albumnum",mget.getNum_of_album());
                startActivity(nextclass);


            }
        });
               return v;
    }
     /**
      * Copies each artist row from musiccursor into maristist as a getartist holding id, name,
      * track count, album count and key. Column indexes are resolved once before the loop, and a
      * cursor with no rows adds nothing.
      */
     public void getartist(){
             int id=musiccursor.getColumnIndex(MediaStore.Audio.Artists._ID);
             int artist=musiccursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST);
             int numoftracks=musiccursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);
             int numofalbums=musiccursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
             int artistkey=musiccursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST_KEY);
             if (musiccursor.moveToFirst()) {
             do{
                 long ids=musiccursor.getLong(id);
                 String artist_name= musiccursor.getString(artist);
                 int num_of_track=musiccursor.getInt(numoftracks);
                   int num_of_album=musiccursor.getInt(numofalbums);
                   String key= musiccursor.getString(artistkey);
                 maristist.add(new getartist(ids,artist_name,num_of_track,num_of_album,key));
             }while (musiccursor.moveToNext());
             }

     }
    /**
     * Refills msong with the artist's music tracks that have a non-empty title. For id 12 the
     * selection reads "is_music=1 and title !='' and artist_id= 12"; an id of 0 or less drops the
     * artist filter and returns all titled music. Any exception is printed and leaves msong with
     * the rows added so far.
     */
    public  void getartistlist(long id,String key){
        msong.clear();

        try {
            Uri uri=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection  = new String[] {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TRACK,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.YEAR,
                    MediaStore.Audio.Media.COMPOSER,
                    MediaStore.Audio.Media.ALBUM_ID};
            String selection= android.provider.MediaStore.Audio.Media.IS_MUSIC + "=1" + " and "
                    +  android.provider.MediaStore.Audio.AudioColumns.TITLE +" !='' ";
            if (id > 0) {
                selection = selection + " and " + MediaStore.Audio.Media.ARTIST_ID + "= " + id;
           }
           // The id is put straight into the selection string, so no selection arguments are
           // passed.
           Cursor artistlist=musicresolver.query(uri,projection,selection,null,null);

            int trackidcolumn = artistlist.getColumnIndex(MediaStore.Audio.Media._ID);
            int tracknamecolumn = artistlist.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int artistcolumn = artistlist.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int durationcolumn = artistlist.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int albumcolumn = artistlist.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int albumids = artistlist.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int location=artistlist.getColumnIndex(MediaStore.Audio.Media.DATA);
            // An empty result leaves msong empty.
            if (artistlist.moveToFirst()) do{
                String tracname = artistlist.getString(tracknamecolumn);
                long trackid = artistlist.getLong(trackidcolumn);
                String durations = artistlist.getString(durationcolumn);
                String artistss= artistlist.getString(artistcolumn);
                String albumss=artistlist.getString(albumcolumn);
               long albumiid=artistlist.getLong(albumids);
                String mlo=artistlist.getString(location);

                // Track number, year and composer are read or fetched but not stored.
                msong.add(new song(trackid, tracname, artistss, durations, albumss,albumiid,mlo));
            }while(artistlist.moveToNext());
            artistlist.close();


        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Refills malbum with the albums of artist id from the artist-albums URI of the "external"
     * volume. Columns are read by position 0 to 4, so the projection order must stay as written.
     * The query runs before the try, so an exception it throws reaches the caller.
     */
    public void getartistalbumlist(long id) {

        mcursor=musicresolver.query(MediaStore.Audio.Artists.Albums.getContentUri("external",id),new String[]{
                                MediaStore.Audio.Albums._ID,
                              MediaStore.Audio.Albums.ALBUM,
                              MediaStore.Audio.Artists.Albums.ARTIST,
                                MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS,
                                MediaStore.Audio.Artists.Albums.FIRST_YEAR
                        },null,
                null,null);
        // Cleared only after the query, so a query that throws leaves the previous artist's albums
        // in place.
        malbum.clear();
       try {
           if (mcursor != null && mcursor.moveToFirst()) {
                      do {
                       long albumid = mcursor.getLong(0);
                       String album = mcursor.getString(1);
                      String artist=mcursor.getString(2);
                       int nums=mcursor.getInt(3);

                       int yr=mcursor.getInt(4);
                       // Each Album also stores the artist id passed in, next to the artist name
                       // read from the row.
                       malbum.add(new Album(albumid, album, artist, id, nums,yr));
                   } while (mcursor.moveToNext());
          }
           if (mcursor != null) mcursor.close();
       }catch(Exception e){
                     e.printStackTrace();
     }
    }
}
