/*
 * Drives the full-screen player screen for one song chosen from the song list kept in sharepref.
 * onCreate reads the chosen index and position from the launching intent, finds every control and
 * wires it to a MusicService reference. onStart binds and starts the real service. When the
 * connection arrives, songpicked hands the views to the service and either starts the chosen song
 * afresh or resumes what the service was already playing. The button handlers only forward to the
 * service, so they rely on musicService being set. The playing index, song id, shuffle list and
 * repeat mode pass through sharepref between this screen, the service and other screens.
 */
package com.example.root.xyzplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.xyzplayer.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class nowplaying extends AppCompatActivity {

    /**
     * Position passed in as the "currentposn" extra; zero or below makes songpicked treat the pick
     * as a fresh start rather than a resume.
     */
    int currpo;
    TextView title;
    TextView artist;
    CircleImageView img;
    ImageView favorite;
    ImageView play_pause;
    ImageView prev;
    ImageView next ;
    ImageView repeat;
    ImageView shuffle;
    ImageView nowbackingpic;


    TextView maxtime;
    TextView currtime;
    SeekBar seek;

    Toolbar mtoolbar;
    RelativeLayout mrelative;

    sharepref pref;
    /**
     * Index into listsong of the tapped song, from the "songid" extra (0 when the extra is
     * absent).
     */
    int somgid ;
    boolean detectisplaying;
    /**
     * Set once onStart has bound the service, so a later onStart neither binds nor starts it
     * again.
     */
    boolean bindbefore;
    AdView nowplayingads;

    private MusicService musicService;
    private Intent playintent;
    /**
     * True after onServiceConnected has run the picking path; onServiceDisconnected clears it.
     */
    boolean musicbound=false;
    long idlon;
    MusicService.MusicBinder binder;
    boolean isfavorite=false;
    /**
     * Song list loaded from sharepref in onCreate; songpicked may replace it with the stored
     * shuffle list.
     */
    ArrayList<song> listsong;

    /**
     * The list check in this callback needs onCreate to have loaded listsong first, which holds
     * because binding only starts in onStart.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is stored only before the first successful connection, so a reconnection
            // keeps the earlier binder.
            if(!musicbound) {
                binder = (MusicService.MusicBinder) service;
            }
            if (listsong != null) {
                // When a MusicService object is already held, it is swapped for the instance the
                // binder exposes, and songpicked then drives that instance.
                if (musicService != null) {
                    musicService = binder.getService();
                }
                musicbound = true;
                songpicked(somgid);

            } else {
                // Without a song list there is nothing to index, so picking is skipped and only a
                // message is shown.
                Toast.makeText(getApplication(), " unable to Initalize Song", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicbound = false;
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nowplaying2);

        Intent intent = getIntent();
        bindbefore = false;
        pref = new sharepref(this);
        favorite = findViewById(R.id.favorite);
        shuffle = findViewById(R.id.shuffle);
        setcolorbartranparent();


        nowplayingads = findViewById(R.id.nowplayingad);
        nowbackingpic = findViewById(R.id.backgroudpic);

        // Every ad callback just calls the default, and the ad view is hidden right after, so ads
        // take no part in the screen's behaviour.
        nowplayingads.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        });
        nowplayingads.setVisibility(View.GONE);


        // Back arrow tinted white with SRC_ATOP, which keeps its shape but replaces its colour; it
        // becomes the toolbar navigation icon, whose tap arrives as android.R.id.home.
        Drawable upArrow = getResources().getDrawable(R.drawable.back2);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        listsong = pref.getAllsongs();
        somgid = intent.getIntExtra("songid",0);
        currpo = intent.getIntExtra("currentposn",0);

        detectisplaying = intent.getBooleanExtra("isplaying",false);

        title = findViewById(R.id.msongtitle);
        artist = findViewById(R.id.artistn);
        img = findViewById(R.id.songthumbnail);
        prev = findViewById(R.id.previous) ;
        next = findViewById(R.id.nex) ;
        repeat = findViewById(R.id.repeat);

        // A zero position also resets the stored current position, so later readers of sharepref
        // see 0 as well.
        if(currpo == 0)
        {
            pref.setCurrentposition(0);
        }

        currtime = findViewById(R.id.currenttime);
        maxtime = findViewById(R.id.maxtime);
        seek = findViewById(R.id.seekbar);

        // Gives the handlers below a target before the binding arrives; onServiceConnected can
        // replace it.
        musicService = new MusicService();

        // The bounds check keeps an out-of-range extra from throwing; curr then stays null.
        if(listsong != null && somgid >= 0 && somgid < listsong.size())
        {
            curr = listsong.get(somgid);
        }

        mtoolbar = findViewById(R.id.toolbar);
        mtoolbar.setTitle("");

        setSupportActionBar(mtoolbar);
        mtoolbar.setNavigationIcon(upArrow);
        mrelative = findViewById(R.id.mrelative);


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicService.playnext();
            }
        });

        if(isfavorite)
        {
            favorite.setImageResource(R.drawable.like_selected);
        }
        else
        {
            favorite.setImageResource(R.drawable.like_unselected);
        }

        // Returning false leaves the touch unconsumed, so the view still gets its normal handling.
        favorite.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                musicService.setFavorite();
                return false;
            }
        });

        shuffle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                musicService.setShuffle();
                return false;
            }
        });


        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicService.previous();

            }
        });

        play_pause = findViewById(R.id.pp);

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // A playing player is paused, any other is played, as the icon shows.
                if(musicService.player != null && musicService.player.isPlaying())
                {
                    musicService.pause(play_pause);
                }
                else {
                    musicService.play(play_pause);
                }
            }
        });

        repeat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Repeat mode cycles 0 to 1 (all songs), 1 to 2 (current song) and 2 to 0 (off);
                // for example, a stored 2 becomes 0 and shows "Repeat off". A stored value outside
                // 0 to 2 matches no branch and is passed on unchanged.
                int currentrepeat = pref.getrepeatno();
                if(currentrepeat == Contants.Repeat.norepeat)
                {
                    currentrepeat = Contants.Repeat.repeat;
                    Toast.makeText(getApplicationContext(),"Repeating All Song",Toast.LENGTH_SHORT).show();
                }
                else if (currentrepeat == Contants.Repeat.repeat)
                {
                    currentrepeat = Contants.Repeat.repeatonce;
                    Toast.makeText(getApplicationContext(),"Repeating Current Song ",Toast.LENGTH_SHORT).show();
                }
                else if(currentrepeat == Contants.Repeat.repeatonce)
                {
                    currentrepeat = Contants.Repeat.norepeat;
                    Toast.makeText(getApplicationContext(),"Repeat off",Toast.LENGTH_SHORT).show();
                }


                musicService.setrepeating(currentrepeat);
                return false;
            }
        });




    }

    @Override
    protected void onStart() {
        super.onStart();

        // Both guards mean binding happens only on the first onStart of this activity;
        // BIND_AUTO_CREATE creates the service if needed, and startService makes it a started
        // service as well as a bound one.
        if(playintent == null)
        {
            playintent = new Intent(this,MusicService.class);
            if(!bindbefore) {
                playintent.putExtra("currentid",currpo);
                bindService(playintent, musicConnection, Context.BIND_AUTO_CREATE);
                startService(playintent);
                bindbefore = true;
            }
        }
    }

    /**
     * Song at somgid, filled in by onCreate only when the index is in range.
     */
    song curr;
    /**
     * Runs from onServiceConnected with somgid. It first gives the service every control view the
     * service updates and selects the song at id, then takes either the fresh-start path or the
     * resume path.
     */
    public void songpicked (int id) {
        musicService.setviews(currtime, maxtime, seek, title, artist, img, next, play_pause, mrelative,favorite,shuffle,repeat,nowbackingpic);
        musicService.setsong(id);

        int idfrom = pref.getplayingid();
        long idlong = pref.getidinlong();
        song selected = listsong.get(id);

        // Fresh start when the position is zero or less and either the service has not played
        // before or the chosen song's id differs from the stored id. For example, currpo 0 with a
        // different song id plays it at once and stores its index, id, album and the list; currpo
        // 3 always takes the resume path.
        if (currpo <= 0 &&(!musicService.playingb4 ||selected.getId() != idlong)) {
            pref.setresuming(false);
            pref.setfromlist(true);
            musicService.setList(listsong);
            musicService.playsong();
            pref.setplaying(id);
            pref.setIdinlong(selected.getId());
            pref.setalbum(selected.getAlbumid());
            musicService.playfromlist = true;
            pref.setAllsong(listsong);
            musicService.setresuming = false;

        }

        else {

            // Resume path: restores the list, swapping in the stored shuffle list when shuffle is
            // on and playback did not come from the list. The stored index idfrom must be valid
            // for whichever list results, or get throws.
            musicService.setList(listsong);
            if(pref.getshuffle() && !musicService.playfromlist)
            {
                listsong = pref.getshufflelist();
            }

            song song1 = listsong.get(idfrom);

            pref.setresuming(true);


            if(!pref.getfromlist() && pref.getshuffle() && !musicService.playfromlist) {
                musicService.setList(listsong);
            }

            // Both branches re-select the stored song and refresh its details; when the service
            // reports pause, this also sets the play3 icon and calls playsong with setresuming
            // true.
            if (musicService.pause != true) {
                musicService.setsong(pref.getplayingid());
                musicService.setdetail();
            }
            else {
                musicService.setsong(pref.getplayingid());
                musicService.setdetail();
                play_pause.setImageResource(R.drawable.play3);
                musicService.playsong();
                musicService.setresuming = true;

            }

            // After the first bind, a service that has never played is told to play the stored
            // song, and the source is marked as not from the list in both the service and
            // sharepref.
            if(bindbefore && !musicService.playingb4)
            {
                play_pause.setImageResource(R.drawable.play3);
                musicService.playsong();
                musicService.setresuming = true;
                musicService.playfromlist = false;
                pref.setfromlist(false);
            }
        }

    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Drops the service reference as the screen is left.
        musicService = null;

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onStart binds only once, so the one binding is released as the screen goes.
        if(bindbefore)
        {
            unbindService(musicConnection);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val;
        switch (item.getItemId())
        {
            // Also reached from the tinted toolbar navigation icon set in onCreate.
            case android.R.id.home:
                finish();
                val= true;
                break;
            default:
                val= super.onOptionsItemSelected(item);
                break;

        }
        return val;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reached only for configuration changes the activity handles itself; the activity and its
        // views stay, so the service reference is kept for the controls.
    }

    /**
     * requestWindowFeature must run before setContentView, so this only takes effect if called
     * ahead of that in onCreate.
     */
    public void setwide()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * On API 21 and up, FLAG_LAYOUT_NO_LIMITS lets the layout extend under the system bars; older
     * versions are left unchanged.
     */
    public void setcolorbartranparent(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
    }


}
