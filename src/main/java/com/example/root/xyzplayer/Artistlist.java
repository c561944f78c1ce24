/*
 * Shows one artist from the device media store, either as a list of that artist's albums or as a
 * list of tracks. onCreate reads the track list, artist name, artist id and album count from the
 * launching intent. It then loads the artist's albums into malbum, picks header art, and wires
 * whichever list fits the album count. mysonglist and malbum are the same lists the two adapters
 * hold, so they are refilled in place and never replaced. onResume re-queries the tracks through
 * reloaditems, and dynamicToolColor tints the toolbar and status bar from the album art.
 */
package com.example.root.xyzplayer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.xyzplayer.R;

import java.io.FileDescriptor;
import java.util.ArrayList;

public class Artistlist extends AppCompatActivity implements Contants.callback{
    Toolbar mtoolbar;
    ListView songlist,albumlist;
    ContentResolver musicresolvers;
    ArrayList<song> mysonglist;
    ArrayList<Album> myalbumlist;
    /**
     * Filled only by getartistalbumlist; the same instance is handed to adapterartistalbum, so it
     * must be cleared and refilled rather than reassigned.
     */
    ArrayList<Album> malbum=new ArrayList<>();
    ArrayList<song> msong=new ArrayList<>();
    /**
     * ids keeps the artist id from the intent so reloaditems can re-run the query; imageid is the
     * album id whose art drives the header and the toolbar colors.
     */
    long ids,imageid;
    allsongadapter mdapter;
    ImageView mview;
    CollapsingToolbarLayout collapsingToolbarLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artistlist);
        mtoolbar= findViewById(R.id.atoolbar);
        songlist= findViewById(R.id.trackartistlist);
        albumlist= findViewById(R.id.albumartistlist);
        mview=findViewById(R.id.albumimg);
        Intent i=getIntent();
        musicresolvers=getContentResolver();
        // Defaults to 0 when the extra is absent, which leads to the track list branch below.
        int albumnomofsong=i.getIntExtra("albumnum",0);
        //getting track list passed in the intent
        mysonglist= (ArrayList<song>) i.getSerializableExtra("mylistttrack");
        collapsingToolbarLayout= findViewById(R.id.collapsing_toolbar);
       String title=i.getStringExtra("artist");
        // An id of 0, as when the extra is absent, makes getartistlist drop its artist filter and
        // load every music track.
        long id=i.getLongExtra("id",0);
        ids=id;
        getartistalbumlist(id);
        mtoolbar.setTitle(title);
        setSupportActionBar(mtoolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because the toolbar was installed on the line
        // before.
        actionBar.setDisplayHomeAsUpEnabled(true);
        //retrieving image id
        if(mysonglist.size()>0) {
            // The header uses the album id of the first track, else that of the first album; with
            // neither, imageid stays 0 and the header shows the placeholder.
            song s = mysonglist.get(0);
            imageid = s.albumid;
        }else if(malbum.size()>0){
            imageid=malbum.get(0).getAid();
        }
        Bitmap bming=null;
        try {
            // The bitmap decoded here is only a presence check that chooses between the Glide load
            // and the placeholder below; any exception, such as no art file for the uri, is
            // swallowed and leaves bming null.
            Uri buri = Uri.parse("content://media/external/audio/albumart/");
            Uri muri = ContentUris.withAppendedId(buri, imageid);
            ParcelFileDescriptor pd = getContentResolver().openFileDescriptor(muri, "r");
            if(pd!=null){
                FileDescriptor fd = pd.getFileDescriptor();
                bming = BitmapFactory.decodeFileDescriptor(fd);
                pd.close();
            }
        }catch (Exception e){

        }
        try {
            if (bming!=null) {
                // Glide falls back to the musicid drawable if the art at this uri fails to load.
                Glide.with(this).load("content://media/external/audio/albumart/" + imageid).error(R.drawable.musicid).into(mview);
            } else {
                mview.setImageResource(R.drawable.musicid);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The activity is passed as the Contants.callback, whose reloaditems re-queries the tracks
        // into the list this adapter shows.
        mdapter=new allsongadapter(Artistlist.this,mysonglist,Contants.fragmentno.artist,this);
        adapterartistalbum mlist=new adapterartistalbum(malbum,this);
        // More than one album shows the album list, e.g. albumnum 3; 1 or the default 0 shows the
        // track list instead, so only one of the two ListViews gets an adapter.
        if (albumnomofsong>1) {
            albumlist.setAdapter(mlist);
            albumlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes malbum directly because the adapter returns no item of
                    // its own; the album's tracks are loaded here and sent with its title, artist
                    // and id to getalbumlist.
                    Album my = malbum.get(i);
                    ArrayList<song> m = albumloader.getalbumlist(Artistlist.this.getApplicationContext(), my.getAid());
                    Intent i1 = new Intent(getApplicationContext(), getalbumlist.class);
                    i1.putExtra("mylist", m);
                    i1.putExtra("albumtitle", my.getAlbum());
                    i1.putExtra("albumartist", my.getArtist());
                    i1.putExtra("id", my.getAid());
                    startActivity(i1);
                }
            });
        }else{
            songlist.setAdapter(mdapter);
            songlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Saved playback state decides whether tapping resumes the current song or
                    // starts a new queue.
                    sharepref pre=new sharepref(getApplicationContext());
                    int current=pre.getplayingid();
                    int currentpo=pre.getcurrentposition();
                    boolean mb=pre.getisplaying();
                    song b=mysonglist.get(i);
                    Intent mintent=new Intent(getApplicationContext(),nowplaying.class);
                    ArrayList<song> currentsong;
                    // The queue to resume is the shuffle list when shuffle is on, otherwise the
                    // saved full list.
                    if (pre.getshuffle()){
                        currentsong=pre.getshufflelist();
                    }else{
                        currentsong=pre.getAllsongs();
                    }
                    // Tapping the song already saved as playing reopens nowplaying with the saved
                    // index, position, playing flag and queue. Any other song starts at index i,
                    // position 0, with this artist's tracks, which also become the saved list.
                    if (pre.getidinlong()==b.getId()) {
                        mintent.putExtra("songid", current);
                        mintent.putExtra("currentposn", currentpo);
                        mintent.putExtra("isplaying",mb);
                        mintent.putExtra("mylist",currentsong);
                    }else{
                        mintent.putExtra("songid",i);
                        mintent.putExtra("currentposn",0);
                        mintent.putExtra("mylist",mysonglist);
                        pre.setAllsong(mysonglist);
                    }
                    startActivity(mintent);

                }
            });
        }
        // Runs after imageid is set above, since the palette colors come from that album's art.
        dynamicToolColor();
    }
    /**
     * Loads every album of artist id into malbum; the projection order fixes the cursor indices 0
     * to 4 read below.
     */
    public void getartistalbumlist(long id){
        Cursor cursor=musicresolvers.query(MediaStore.Audio.Artists.Albums.getContentUri("external",id),new String[]{MediaStore.Audio.Albums._ID,
        MediaStore.Audio.Albums.ALBUM,MediaStore.Audio.Albums.ARTIST,
        MediaStore.Audio.Albums.NUMBER_OF_SONGS,
                MediaStore.Audio.Albums.FIRST_YEAR},null,null,null);
        // Clearing first keeps repeated calls from duplicating albums in the shared list.
        malbum.clear();
        if (cursor!=null&&cursor.moveToFirst()){
            do{
               long albumid=cursor.getLong(0);
                String album=cursor.getString(1);
                String artist=cursor.getString(2);
                int nums=cursor.getInt(3);
                int yr=cursor.getInt(4);
                malbum.add(new Album(albumid,album,artist,id,nums,yr));
            }while (cursor.moveToNext());
        }
     cursor.close();
    }
    //Color pallete
    private void dynamicToolColor() {
        // Decodes the art for imageid; when none can be read, the musicid drawable is decoded
        // instead, so Palette always gets a bitmap.
        Bitmap bming=null;
        try {

            Uri back=Uri.parse("content://media/external/audio/albumart/");
            Uri uri=ContentUris.withAppendedId(back,imageid);
            ParcelFileDescriptor pd=getContentResolver().openFileDescriptor(uri,"r");
            if (pd!=null){
                FileDescriptor fd = pd.getFileDescriptor();
                bming = BitmapFactory.decodeFileDescriptor(fd);
                pd.close();
            }

        }catch (Exception e){
        }
        if (bming!=null){
            setblur.blur(this,bming);
        }else{
            bming=BitmapFactory.decodeResource(this.getResources(),R.drawable.musicid);
        }
        // Palette generates asynchronously, so the colors are applied in the listener once ready;
        // each muted color falls back to the theme color passed in when the image yields no such
        // swatch.
        Palette.from(bming)
                .generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        collapsingToolbarLayout.setContentScrimColor(palette.getMutedColor(getResources()
                                .getColor(R.color.colorPrimary)));

                        collapsingToolbarLayout.setStatusBarScrimColor(palette.getMutedColor(getResources()
                                .getColor(R.color.colorPrimaryDark)));
                        // Status bar coloring needs API 21; clearing the translucent flag and
                        // adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are required for
                        // setStatusBarColor to take effect.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Window window = getWindow();
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(colorutil.ligthen(palette.getDarkMutedColor(getResources().getColor(R.color.colorPrimaryDark)),0.2));
                        }
                    }
                });
    }
    /**
     * Refreshes the track list in place from the media store, then tells the adapter and the list
     * view to redraw.
     */
    @Override
    public void reloaditems() {
        msong.clear();
        getartistlist(ids);
        mdapter.notifyDataSetChanged();
        songlist.invalidateViews();
    }
    public void getartistlist(long id){
        // Cleared in place, since allsongadapter holds this same list.
        mysonglist.clear();
        musicresolvers=getContentResolver();
        Uri uri= MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection={MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.AudioColumns.YEAR,
                MediaStore.Audio.Media.COMPOSER,
                MediaStore.Audio.Media.ALBUM_ID
        };
        // Keeps only music rows with a non-empty title; a positive id adds the artist filter, e.g.
        // id 42 appends " and artist_id= 42".
        String selection=MediaStore.Audio.Media.IS_MUSIC+"=1"
                + " and " + MediaStore.Audio.Media.TITLE + " !='' ";
        if (id > 0) {
            selection = selection + " and " + MediaStore.Audio.Media.ARTIST_ID + "= " + id;
        }
        Cursor artistlist=getContentResolver().query(uri,projection,selection,null,null);
        // Column indices are looked up by name from the projection entries, not assumed from their
        // order.
        int trackidcolumn=artistlist.getColumnIndex(projection[0]);
        int tracknamecolumn=artistlist.getColumnIndex(projection[3]);
        int artistcolumn=artistlist.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
        int durationcolumn=artistlist.getColumnIndex(projection[5]);
        int albumcolumn=artistlist.getColumnIndex(projection[4]);
        int albumids=artistlist.getColumnIndex(projection[9]);
        int location=artistlist.getColumnIndex(projection[6]);
        // Each row becomes a song built from id, title, artist, duration text, album name, album
        // id and file path; no rows, e.g. once the artist's tracks left the store, leave it empty.
        if (artistlist.moveToFirst()) do{
            String tracname=artistlist.getString(tracknamecolumn);
            long trackid=artistlist.getLong(trackidcolumn);
            String durations=artistlist.getString(durationcolumn);
            String artists=artistlist.getString(artistcolumn);
            String albums=artistlist.getString(albumcolumn);
            long albumiid=artistlist.getLong(albumids);
            String mlo=artistlist.getString(location);
            mysonglist.add(new song(trackid,tracname,artists,durations,albums,albumiid,mlo));
        }while(artistlist.moveToNext());
        artistlist.close();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so even on first start the intent's track list is
        // replaced by a fresh media store query.
        reloaditems();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch ((item.getItemId())){
            // The toolbar's up arrow closes this screen and returns to the previous one.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
