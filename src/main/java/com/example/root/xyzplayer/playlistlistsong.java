/*
 * Lists the songs of one playlist over a blurred background and starts the now-playing screen when
 * a song is tapped. onCreate reads the song list, title and id that playlistfrag put in the
 * intent, builds the toolbar and binds the list to allsongadapter. onResume then queries
 * playlistsongs by that id and refills the same list in place, so the adapter sees fresh data each
 * time this screen returns. A tap either resumes the playback state stored in sharepref or starts
 * a new queue made from this playlist.
 */
package com.example.root.xyzplayer;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.xyzplayer.R;

import java.io.FileDescriptor;
import java.util.ArrayList;

public class playlistlistsong extends AppCompatActivity implements Contants.callback{
    Toolbar mtoolbar;
    ListView mlistview;
    ArrayList<song> mlist=new ArrayList<>();
    allsongadapter madpter;
    LinearLayout mlayout;
    long id;
    String title;
    Bitmap bm;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlistsong);
        mtoolbar=findViewById(R.id.mtoolbar);
        mlistview=findViewById(R.id.listview);
        mlayout=findViewById(R.id.relatve);
        Intent i=getIntent();
        // This list object becomes the adapter's data; onResume later clears and refills it rather
        // than swapping it for a new one.
        mlist=(ArrayList)i.getSerializableExtra("mylist");
        title=i.getStringExtra("title");
        // Defaults to 0 when the extra is missing. This id drives both the background image and
        // the reload in onResume.
        id=i.getLongExtra("id",0);
        mtoolbar.setTitle(title);
        mtoolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mtoolbar);
        // Shows the up arrow, whose press reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        madpter=new allsongadapter(this,mlist,Contants.fragmentno.playlist,this);
        mlistview.setAdapter(madpter);
        setbackgroundimg(id,mlayout);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sharepref pre=new sharepref(getApplicationContext());
                int current=pre.getplayingid();
                int currentpo=pre.getcurrentposition();
                boolean mb=pre.getisplaying();
                song b=mlist.get(position);
                Intent mintent=new Intent(getApplicationContext(),nowplaying.class);
                ArrayList<song> currentsong;
                if(pre.getshuffle()){
                    currentsong=pre.getshufflelist();
                }else{
                    currentsong=pre.getAllsongs();
                }
                // If the tapped song is the one stored as playing in preferences, the intent
                // carries the saved position, the playing flag and the current queue, so playback
                // continues instead of restarting. The queue is the shuffle list when shuffle is
                // on.
                if(pre.getidinlong()==b.getId()){
                    mintent.putExtra("songid",current);
                    mintent.putExtra("currentposn",currentpo);
                    mintent.putExtra("isplaying",mb);
                    mintent.putExtra("mylist",currentsong);
                }else{
                    // Otherwise the tapped index starts a new queue built from this playlist, and
                    // the playlist is also saved as the all-songs list in preferences.
                    mintent.putExtra("songid",position);
                    mintent.putExtra("currentposn",0);
                    mintent.putExtra("mylist",mlist);
                    pre.setAllsong(mlist);
                }
                startActivity(mintent);
            }
        });

    }

    /**
     * Appends the id to the album-art content URI and decodes the file it opens. Any failure while
     * opening is ignored, and the bundled musicid image is used instead; whichever image results
     * is blurred and set as the layout background.
     */
    private void setbackgroundimg(long id, LinearLayout mlinear) {
        try{
            Uri background=Uri.parse("content://media/external/audio/albumart/");
            Uri uri= ContentUris.withAppendedId(background,id);
            ParcelFileDescriptor filed=getContentResolver().openFileDescriptor(uri,"r");
            if(filed!=null){
                FileDescriptor filedis=filed.getFileDescriptor();
                bm= BitmapFactory.decodeFileDescriptor(filedis);
                filed.close();
            }
        }catch (Exception e){
        }
        if(bm!=null) {
            Bitmap blurbitmap = setblur.blur(this, bm);
            BitmapDrawable mdrawable = new BitmapDrawable(blurbitmap);
            mlinear.setBackgroundDrawable(mdrawable);
        }
        else
        {
            bm=BitmapFactory.decodeResource(getResources(), R.drawable.musicid);
            Bitmap blurbitmap=setblur.blur(this,bm);
            BitmapDrawable mdrawable=new BitmapDrawable(blurbitmap);
            mlinear.setBackgroundDrawable(mdrawable);
        }
    }



    @Override
    public void reloaditems() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        try{

            // Queried fresh on each resume, so the list passed in the intent is replaced right
            // after onCreate. If the query throws, the exception is printed before the list is
            // cleared, so the old rows stay.
            ArrayList<song> msong=playlistsongs.getsongplaylist(this,id);
            mlist.clear();
            mlist.addAll(msong);
            madpter.notifyDataSetChanged();
            mlistview.invalidateViews();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Up closes this screen, but the item still goes on to the superclass, and its result
            // is returned.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
