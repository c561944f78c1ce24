/*
 * Activity that shows the songs of one genre under a collapsing toolbar. The toolbar's header
 * image and colours come from the album art of the first song. onCreate reads the extras sent by
 * genrefragment, binds the list, picks the header image and then colours the toolbar from a
 * palette. A tap opens nowplaying, either resuming the saved playback or starting a new queue from
 * this genre. onResume queries the genre's songs again and refills the shown list in place.
 */
package com.example.root.xyzplayer;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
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

public class  genrelistsong extends AppCompatActivity implements Contants.callback {
    private CollapsingToolbarLayout collapsingToolbarLayout;
    ListView mlist;
    ArrayList<song> songlist;
    allsongadapter madapter;
    long id;
    long albumid;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albumlist);
        Toolbar mbar=findViewById(R.id.toolbar);
        collapsingToolbarLayout=findViewById(R.id.collapsing_toolbar);
        // get the intent
        Intent ii=getIntent();
        //imageview for album
        ImageView mablum=findViewById(R.id.albumimg);
        // get the serialltarray list
        songlist=(ArrayList)ii.getSerializableExtra("mylist");
        mlist=findViewById(R.id.albumlist);
        madapter=new allsongadapter(this,songlist,Contants.fragmentno.genre,this);
        mlist.setAdapter(madapter);
        //get the title and the genre id
        String title=ii.getStringExtra("albumtitle");
        // The title and genre id come from the extras genrefragment puts. The id defaults to 0
        // when missing, and reloaditems queries the members of this id.
        long ids=ii.getLongExtra("id",0);
        id=ids;
        // With an empty list, albumid keeps its default of 0.
        if(songlist.size()>0)
        {
            song songs=songlist.get(0);
            albumid=songs.getAlbumid();
        }
        Bitmap bming=null;
        try
        {
            Uri buri=Uri.parse("content://media/external/audio/albumart/");
            Uri muri=ContentUris.withAppendedId(buri,albumid);
            // Opening and decoding the art first shows whether any art exists for this album id.
            // If anything throws, bming stays null.
            ParcelFileDescriptor pd=getContentResolver().openFileDescriptor(muri,"r");
            if(pd!=null)
            {
                FileDescriptor fd=pd.getFileDescriptor();
                bming= BitmapFactory.decodeFileDescriptor(fd);
                pd.close();
            }
        }
        catch (Exception ex)
        {

        }

        // Glide loads the art only when the decode above produced a bitmap; otherwise the musicid
        // drawable is shown.
        if(bming!=null)
            Glide.with(this)
                    .load("content://media/external/audio/albumart/"+albumid)
                    .into(mablum);
        else
            mablum.setImageResource(R.drawable.musicid);

        mbar.setTitle(title);
        mbar.setTitleTextColor(getResources().getColor(R.color.white));

        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //intance of the shared preference
                sharepref pre=new sharepref(getApplicationContext());
                //get the current posn of the playing song
                int current=pre.getplayingid();
                int currentpo=pre.getcurrentposition();
                //is it playing
                boolean mb=pre.getisplaying();
                // get the album id
                long aid=pre.getalbum();
                // Playback resumes only when the saved playing position equals the tapped row and
                // the id saved through setalbum equals this genre's id. In that case the saved
                // position, playback point and playing flag are passed on. Otherwise the tapped
                // row starts from 0, and the genre id is saved through setalbum for the next tap
                // to compare against.
                //create the inresnt
                final Intent mintent=new Intent(getApplicationContext(),nowplaying.class);
                // get the list
                mintent.putExtra("mylist",songlist);
                // if the playing song in the same is then get the value
                //else
                if(current==position && aid==ids)
                {
                    mintent.putExtra("songid",current);
                    mintent.putExtra("currentposn",currentpo);
                    mintent.putExtra("isplaying",mb);
                }
                else
                {
                    mintent.putExtra("songid",position);
                    mintent.putExtra("currentposn",0);
                    pre.setalbum(ids);
                }
                // The genre's song list is saved as the queue in both cases.
                pre.setAllsong(songlist);
                startActivity(mintent);
            }
        });


        //set the actionbar
        setSupportActionBar(mbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar has been called.
        // The up arrow it enables is handled in onOptionsItemSelected.
        final ActionBar actionBar = getSupportActionBar();
         actionBar.setDisplayHomeAsUpEnabled(true);
        dynamicToolColor();
    }

    /**
     * Reads the album art again. When the art exists it is passed to setblur.blur; when it does
     * not, the musicid drawable is decoded instead, so Palette always receives a bitmap.
     */
    private void dynamicToolColor()
    {
        Bitmap bming=null;

        try
        {
            Uri back=Uri.parse("content://media/external/audio/albumart/");
            Uri uri= ContentUris.withAppendedId(back,albumid);
            ParcelFileDescriptor pd=getContentResolver().openFileDescriptor(uri,"r");
            if(pd!=null)
            {
                FileDescriptor fd=pd.getFileDescriptor();
                bming= BitmapFactory.decodeFileDescriptor(fd);
                pd.close();
            }
        }
        catch (Exception ex)
        {

        }
        if(bming!=null)
        {
            setblur.blur(this, bming);
        }
        else {
            bming = BitmapFactory.decodeResource(getResources(), R.drawable.musicid);
        }
        // Palette works asynchronously and calls onGenerated later. Each muted or dark muted
        // colour falls back to the app's primary colours when the palette does not have one.
        Palette.from(bming).generate(new  Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                //get the color
                collapsingToolbarLayout.setContentScrimColor(palette.getMutedColor(getResources().getColor(R.color.colorPrimary)));
                collapsingToolbarLayout.setStatusBarScrimColor(palette.getMutedColor(getResources().getColor(R.color.colorPrimaryDark)));
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // The status bar takes the dark muted colour, lightened by a factor of 0.2.
                    int c= palette.getDarkMutedColor(getResources().getColor(R.color.colorPrimaryDark));
                    double fac=0.2;

                    window.setStatusBarColor(colorutil.ligthen(c,fac));

                }

            }
        });
    }



    /**
     * Called through Contants.callback and from onResume. It refills songlist in place so the
     * adapter built in onCreate keeps the same list, then notifies the adapter and redraws the rows.
     */
    @Override
    public void reloaditems() {
        try
        {
            //get the list
            ArrayList<song> arList=genreloader.getgenrelist(this,id);
            //array list
            songlist.clear();
            // update the list
            songlist.addAll(arList);
            //call the notify
            madapter.notifyDataSetChanged();
            //update the items
            mlist.invalidateViews();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the list is queried once more as soon as the
        // activity starts.
        reloaditems();
    }

    @Override
    public  boolean onOptionsItemSelected(MenuItem item) {
                int id = item.getItemId();

                // The up arrow finishes the activity and returns to the screen that opened it.
                if (id == android.R.id.home) {
                    finish();
                }
                return super.onOptionsItemSelected(item);
            }

}
