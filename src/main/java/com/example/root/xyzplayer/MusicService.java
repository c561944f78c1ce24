/*
 * Plays songs from the device's media store through one MediaPlayer in a bound Android service,
 * keeping a queue of song objects in stored order or shuffled. It mirrors each change to the
 * player screen's views, a notification service, a media session and a full-screen overlay that
 * appears when the screen turns on. A client binds, hands over its views through setviews, the
 * queue through setList and an index through setsong, then calls playsong. Preparation finishes
 * asynchronously in onPrepared, which either starts playback or restores a resumed session paused.
 * The sharepref object holds the shared state most methods read and write: stored lists, shuffle
 * and repeat modes, position, the playing id and the resume and from-list flags. Controls arrive
 * from views, the media session, the overlay, call-state and audio-focus changes and the
 * becoming-noisy broadcast, and are routed into play, pause, playnext, previous and seekto.
 */
package com.example.root.xyzplayer;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.graphics.Palette;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import co.mobiwise.library.InteractivePlayerView;
import co.mobiwise.library.OnActionClickedListener;

import com.example.root.xyzplayer.Database.database;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.kaku.sldv.SlideUnlockView;
import com.xyzplayer.R;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements the player, seek bar, audio focus, adapter callback and overlay action interfaces
 * itself, so all of those callbacks land on methods of this one instance and share its fields.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener ,SeekBar.OnSeekBarChangeListener,AudioManager.OnAudioFocusChangeListener,Contants.callback,OnActionClickedListener {

    /**
     * Single player created in onCreate and reused for every track through reset in playsong;
     * onDestroy releases it and sets it to null.
     */
    public MediaPlayer player;
    /**
     * Handed to every client from onBind.
     */
    private IBinder musicbind = new MusicBinder();
    /**
     * Active queue that songposn indexes; next, previous, shuffle toggles and resume reassign it
     * from pref's shuffled or full stored list.
     */
    public ArrayList<song> songs;
    song curr;
    /**
     * Set in onPrepared to the player that finished preparing; play, pause and stop act on it, so
     * it stays null until the first track is prepared.
     */
    public MediaPlayer preparedplayer;
    /**
     * Index into songs of the current track; playnext wraps it to 0 after the last index, and
     * previous clamps it at 0.
     */
    private int songposn;
    int currntpost;
    /**
     * Handler created with the service, on the thread that builds it; it drives the one-second
     * progress refresh through mupdatetask.
     */
    private Handler mhandler = new Handler();
    /**
     * Shuffled order that setList builds and saves to pref.
     */
    ArrayList<song> msufflelist;
    /**
     * Player-screen views supplied by setviews; the service writes to them directly.
     */
    TextView currtime, maxtime;
    SeekBar seekbar;
    ImageView next, playpausebutton;
    TextView title;
    TextView artist;
    ImageView img;
    AudioManager audioManager;

    notificationservice notifyservice;
    /**
     * Position in milliseconds cached by mupdate each refresh and read back through getcurrposn.
     */
    int curreentposn;
    RelativeLayout relative;
    /**
     * Set by pause and cleared by play; the seek-bar release starts the player again only while it
     * is false.
     */
    boolean pause = false;
    /**
     * Set when a ringing or off-hook call paused playback, so regaining audio focus resumes only
     * that kind of pause.
     */
    boolean pausecall = false;
    PhoneStateListener mphonestate;
    /**
     * Checked by the call-idle handler and by focus gain before resuming, and by onPrepared to
     * decide whether a restored track posts its notification.
     */
    public boolean playingb4 = false;
    /**
     * When set, the next play seeks to the saved position before starting, then clears it.
     */
    public boolean setresuming = false;
    /**
     * Marks the pause at the end of a no-repeat queue started from the list; pause then acts
     * although nothing is playing, and the next play skips forward instead of resuming.
     */
    boolean pausefromnor = false;
    contentpro con;
    /**
     * isfavorite tracks whether the current song is in the favorites playlist; playfromlist,
     * combined with no-repeat, makes the last song stop instead of wrapping.
     */
    boolean isfavorite = false, pausefromnotification = false, found = false, playfromlist = false;
    ImageView favorite, shuffle, repeats, backgrounds;
    database db;

    public sharepref pref;
    /**
     * Equalizer bound to the current audio session, replaced by setEqualizer on each prepared
     * track.
     */
    equalizergeneral meqg;

    /**
     * Created only on Lollipop and newer, so it stays null below that.
     */
    public MediaSessionCompat MmediaSession;
    private ComponentName mMediaButtonReceiver;
    /**
     * Created once by setupremotecontrol and reused afterwards.
     */
    RemoteControlClient mremotecontrol;

    WindowManager mWindowmanger;

    /**
     * Overlay root and its child views, assigned in showDialog and null until the overlay is first
     * built; hideDialog sets mview back to null.
     */
    View mview;
    InteractivePlayerView mplayerint;
    ImageView playpasuelock;
    ListView upnextsongs;
    allsongadapter madapter;
    /**
     * Set when the overlay's own button pauses, so pause keeps the overlay and its screen receiver
     * in place.
     */
    boolean pausefromlock = false;
    ImageView blurimage;
    AdView mlockads;
    /**
     * List backing the overlay's up-next adapter; reloaditems refills this same object so the
     * adapter sees the change.
     */
    ArrayList<song> mlocksongs;
    ImageView lockplaypevious, lockplaynext;
    TextView titletextview;
    TextView artisttextvie;

    Thread t;

    /**
     * Tag set on the overlay view.
     */
    private static final String Tag = OverlayService.class.getSimpleName();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return musicbind;
    }

    /**
     * MediaPlayer calls this when prepareAsync finishes. It first builds the notification intent
     * with position, queue and a playing flag that is the inverse of the resume flag. A fresh
     * start then plays, stores the position and id, marks the session resumable and starts the
     * overlay receiver. Both branches finish by handing the audio session id to pref and the
     * equalizer. Any exception is only printed.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            preparedplayer = mediaPlayer;
            Intent intent = new Intent(this, notificationservice.class);

            intent.putExtra("currentsong", songposn);
            intent.putExtra("songlist", songs);
            // True only on a fresh start, because a restored track is left paused.
            intent.putExtra("isplaying", !pref.getresuming());

            intent.setAction(Contants.ACTION.START_BACKGROUND_ACTION);
            pref.setIsplaying(!pref.getresuming());
            // A resumed session restores the saved queue (shuffled or full) and seeks to the
            // stored position. The restored song waits, paused, for the user to press play; only
            // when playingb4 was set before preparation is the notification posted for it.
            if (pref.getresuming()) {
                if (pref.getshuffle()) {
                    songs = pref.getshufflelist();
                } else {
                    songs = pref.getAllsongs();
                }

                // The queue was just replaced from pref, so the intent is given the new list.
                intent.putExtra("songlist", songs);
                if (playingb4) {

                    seekto(pref.getcurrentposition());
                    currtime.setText(milliSecondsToTimer(mediaPlayer.getCurrentPosition()));
                    seekbar.setProgress(getProgressPercentage(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration()));
                    playingb4 = true;
                    startService(intent);

                } else {

                    mediaPlayer.pause();
                    pause(playpausebutton);

                    // seekto acts on player, which is the same object as mediaPlayer here because
                    // only player has this service as its prepared listener.
                    seekto(pref.getcurrentposition());
                    currtime.setText(milliSecondsToTimer(mediaPlayer.getCurrentPosition()));
                    seekbar.setProgress(getProgressPercentage(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration()));
                }
            } else if (!pref.getresuming()) {

                // With the flag set, a later onPrepared takes the restore branch unless playnext,
                // previous or a list tap clears it before calling playsong.
                playingb4 = true;
                pref.setresuming(true);
                // A track picked from the full list reloads the queue from the stored full list,
                // so songposn indexes that list.
                if (pref.getfromlist()) {

                    songs = pref.getAllsongs();
                }
                mediaPlayer.start();

                pref.setplaying(songposn);

                song playing = songs.get(songposn);
                pref.setIdinlong(playing.getId());
                startService(intent);
                // The screen-on receiver starts listening only once audio is playing.
                registerOverlayReceiver();

            }
            // Runs on both branches, so the equalizer follows the session of every newly prepared
            // track.
            pref.setSession(preparedplayer.getAudioSessionId());
            setEqualizer(preparedplayer.getAudioSessionId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning false lets MediaPlayer go on to call onCompletion after an error, which here
        // moves to the next song or stops at the end.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Stops only when the last song of a list-started queue ends with no repeat; example: 10
        // songs, songposn 9, no-repeat and playfromlist set gives a pause. Every other completion
        // calls playnext, wrapping to index 0. With repeat-once, setrepeating turns looping on, so
        // this callback is not reached for that track.
        if (songposn == songs.size() - 1 && pref.getrepeatno() == Contants.Repeat.norepeat && playfromlist) {
            pausefromnor = true;
            pause(playpausebutton);
        } else {
            playnext();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {

        // Returning false tells the system not to call onRebind when clients bind again.
        return false;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);

        onCreate();

    }

    /**
     * Binder for clients in the same process; getService returns this running instance so callers
     * invoke its methods directly.
     */
    public class MusicBinder extends Binder {
        MusicService getService() {
            return MusicService.this;
        }
    }

    //constructor for the MusicService
    public MusicService() {

    }

    /**
     * Creates the player and its listeners, the preferences store, the call-state listener and, on
     * Lollipop and newer, the media session. songposn starts at 0 and playingb4 false, so nothing
     * resumes until a track has played.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        songposn = 0;

        player = new MediaPlayer();
        initMusicPlayer();

        pref = new sharepref(this);

        playingb4 = false;

        final TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mphonestate = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // A ringing call pauses only if audio is playing, recording pausecall and
                // playingb4 for a later resume. The overlay and its receiver are removed either
                // way, inside a try because unregisterReceiver throws when the receiver is not
                // registered.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (player.isPlaying()) {

                        pausecall = true;
                        playingb4 = true;
                        pause(playpausebutton);
                    }
                    hideDialog();
                    try {
                        unregisterOverlayReceive();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {

                    if (!player.isPlaying() && playingb4 && !pause) {

                        pausecall = false;
                        play(playpausebutton);
                    }
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    // Off-hook repeats the ringing handling, with the pause made before the flags
                    // are set.
                    if (player.isPlaying()) {
                        pause(playpausebutton);
                        pausecall = true;
                        playingb4 = true;
                    }
                    try {
                        hideDialog();
                        unregisterOverlayReceive();

                    } catch (Exception e) {
                    }


                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        if (mgr != null) {
            mgr.listen(mphonestate, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // Below Lollipop no session is created and MmediaSession stays null, which onDestroy
        // checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupmediasession();
        }
    }

    /**
     * Configures the shared player: a partial wake lock keeps the CPU running while audio plays
     * with the screen off, output goes to the music stream, and this service receives prepared,
     * completion and error callbacks. It also registers the becoming-noisy receiver that onDestroy
     * unregisters.
     */
    public void initMusicPlayer() {
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);

        registerbecomingNoisyreceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request asks for audio focus; when the system refuses, the service stops
        // itself.
        if (!requestAudioFocus()) {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Installs the list passed in. With shuffle on, a resumed session not started from the list
     * reuses the stored shuffled queue and a resumed list session uses the full stored list. A
     * fresh session shuffles the list from getAllsongs, saves it as the shuffled list and reloads
     * songs from getAllsongs. Without shuffle the list passed in is used as is.
     */
    public void setList(ArrayList<song> thesongs) {
        try {
            songs = thesongs;
            if (pref.getshuffle()) {

                if (pref.getresuming()) {
                    if (!pref.getfromlist()) {
                        // A missing stored shuffle list leaves the list passed in as the queue.
                        if (pref.getshufflelist() != null) {
                            songs = pref.getshufflelist();
                            msufflelist = songs;
                        }
                    } else {

                        songs = pref.getAllsongs();
                    }

                } else {
                    msufflelist = pref.getAllsongs();
                    Collections.shuffle(msufflelist);
                    pref.setshufflelist(msufflelist);
                    songs = pref.getAllsongs();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets the player, points it at the current song's media-store URI and starts asynchronous
     * preparation; onPrepared does the actual start. Meanwhile it refreshes title, art, duration
     * and controls, restarts the progress loop at 0 of 100 and updates the overlay. With songs
     * null only the reset happens; an out-of-range songposn throws to the caller because that
     * lookup sits outside the try.
     */
    public void playsong() {

        // reset returns the player to its idle state so setDataSource can be called again for the
        // new track.
        player.reset();
        if (songs != null) {
            curr = songs.get(songposn);

            long songid = curr.getId();

            Uri trackuri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    songid);

            try {

                player.setDataSource(getApplicationContext(), trackuri);

                // Returns at once; onPrepared fires when the player is ready.
                player.prepareAsync();

                setdetail();

                seekbar.setProgress(0);
                seekbar.setMax(100);
                // Posts one refresh task; each run reposts itself through update until
                // removeCallbacks stops it.
                updateprogressbar();

                pref.setIsplaying(true);

                playingb4 = true;
                updatelock();
                if (mplayerint != null) {
                    mplayerint.setProgress(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only stores the index; playsong must follow for it to take effect.
     */
    public void setsong(int songindex) {
        songposn = songindex;
    }

    /**
     * Stops the progress loop and the player, moves songposn on or wraps it to 0 after the last
     * song, then reloads songs from the shuffled or full stored list. It clears the resume flag so
     * onPrepared starts playback, plays, and records the new position and id with the from-list
     * flag cleared. Example: 5 songs at index 4 gives songposn 0.
     */
    public void playnext() {
        try {
            mhandler.removeCallbacks(mupdatetask);

            player.stop();

            if (songposn < songs.size() - 1) {
                songposn++;

                // The index moves before the queue is reloaded, so songposn then indexes whichever
                // list the shuffle setting picks.
                if (pref.getshuffle()) {
                    if (pref.getshufflelist() != null) {
                        songs = pref.getshufflelist();
                        playfromlist = false;
                        pref.setfromlist(playfromlist);
                    }
                } else {
                    songs = pref.getAllsongs();
                }
                // With resume cleared before playsong, onPrepared takes the fresh-start branch and
                // calls start.
                pref.setresuming(false);
                playsong();
                song bl = songs.get(songposn);
                pref.setplaying(songposn);
                pref.setIdinlong(bl.getId());
                pref.setfromlist(false);
            } else {
                songposn = 0;
                pref.setresuming(false);
                playsong();
                song bl = songs.get(songposn);
                pref.setplaying(songposn);
                pref.setIdinlong(bl.getId());
                pref.setfromlist(false);
            }

            // pause stays set here; only the button image switches to the playing look.
            if (pause) {
                playpausebutton.setImageResource(R.drawable.pause2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the current song in the favorites playlist. When found, it removes the track whose
     * id is stored in pref and shows the empty heart. Otherwise it creates the playlist if needed,
     * inserts the song and shows the full heart. The overlay's second action is kept in step when
     * it exists, and errors are swallowed.
     */
    public void setFavorite() {

        try {
            song plp = songs.get(songposn);
            isfavorite = playlistsongs.getfound(this, playlistsongs.getIdforFavorite(this), plp.getId());
            if (isfavorite) {
                long favoriteid = playlistsongs.getIdforFavorite(this);

                playlistsongs.removetrackfromplaylist(this, favoriteid, pref.getidinlong());

                favorite.setImageResource(R.drawable.like_unselected);
                isfavorite = false;
                if (mplayerint != null) {
                    mplayerint.setAction2Selected(isfavorite);
                }
                Toast.makeText(this, plp.getTitle() + " Removed From Favorite", Toast.LENGTH_SHORT).show();
            } else {

                long favoriteid = playlistsongs.getIdforFavorite(this);
                // An id of 0 or less means there is no favorites playlist yet, so one is created
                // and its id fetched again.
                if (favoriteid <= 0) {
                    playlistsongs.addplaylist("Favorites", this);
                    favoriteid = playlistsongs.getIdforFavorite(this);
                }
                song mb = songs.get(songposn);
                playlistsongs.insertsongtoplaylist(favoriteid, mb, this, songposn, "Favourites");
                favorite.setImageResource(R.drawable.like_selected);
                isfavorite = true;
                if (mplayerint != null) {
                    mplayerint.setAction2Selected(isfavorite);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Toggles shuffle in pref, updating the button, the overlay's first action and a toast. The
     * playing track is never touched; only the queue around it and songposn change. Turning
     * shuffle off finds the playing song's index in the full stored list and switches to that
     * list. Turning it on shuffles the current queue, saves it and moves songposn to wherever the
     * stored playing id landed.
     */
    public void setShuffle() {
        try {
            boolean shu = pref.getshuffle();
            if (shu) {
                shuffle.setImageResource(R.drawable.shuffle_unselected);

                pref.setShuffle(false);
                if (mplayerint != null) {
                    mplayerint.setAction1Selected(false);
                }
                Toast.makeText(this, "Shuffle off", Toast.LENGTH_SHORT).show();

                ArrayList<song> msong = pref.getAllsongs();

                song song1 = msong.get(songposn);

                // Stays -2 when no id matches, leaving songposn and the queue as they were.
                int indexs = -2;
                song bp = songs.get(songposn);
                for (int i = 0; i < songs.size(); i++) {
                    song list = msong.get(i);
                    if (list.getId() == bp.getId()) {
                        indexs = i;
                        break;
                    }
                }

                if (indexs >= 0) {

                    ArrayList<song> mli = msong;

                    songposn = indexs;
                    songs = mli;

                    pref.setplaying(indexs);
                }

            } else {
                shuffle.setImageResource(R.drawable.shuffle_selected);
                if (mplayerint != null) {
                    mplayerint.setAction1Selected(true);
                }
                pref.setShuffle(true);
                Toast.makeText(this, "Shuffle on ", Toast.LENGTH_SHORT).show();

                // Collections.shuffle reorders the list object in place, so every holder of this
                // same list sees the new order.
                Collections.shuffle(songs);
                pref.setshufflelist(songs);

                songs = pref.getshufflelist();
                playfromlist = false;
                pref.setfromlist(playfromlist);

                ArrayList<song> mblist = pref.getAllsongs();
                song song1 = mblist.get(songposn);

                // Looks up the playing id stored in pref; example: if that id lands at index 7
                // after the shuffle, songposn becomes 7 and next continues from there.
                int index = -1;
                for (int i = 0; i < songs.size(); i++) {
                    song blist = songs.get(i);
                    if (blist.getId() == pref.getidinlong()) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    pref.setplaying(index);

                    setsong(index);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves to the previous index, reloads songs from the shuffled or full stored list, clears the
     * resume flag and plays it, storing the new position and id. Unlike playnext it never wraps;
     * at the first song the progress loop and player are left running.
     */
    public void previous() {
        try {
            // At the first song, the position is clamped back to 0 and the song goes on playing.
            songposn--;
            if (songposn >= 0) {
                mhandler.removeCallbacks(mupdatetask);
                player.stop();
                setsong(songposn);
                if (pref.getshuffle()) {
                    songs = pref.getshufflelist();
                    playfromlist = false;
                    pref.setfromlist(playfromlist);
                } else {
                    songs = pref.getAllsongs();
                }
                pref.setresuming(false);
                playsong();
                pref.setplaying(songposn);
                song bl = songs.get(songposn);
                pref.setplaying(songposn);
                pref.setIdinlong(bl.getId());
                pref.setfromlist(false);
            } else {
                songposn = 0;
                Toast.makeText(this, "This is the first song on the list", Toast.LENGTH_SHORT).show();
            }

            if (pause) {
                playpausebutton.setImageResource(R.drawable.pause2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Acts only when the player is playing, or when pausefromnor is set because playback has
     * already ended. It marks pref as not playing, sets pause and playingb4, shows the play icon
     * on both buttons and tells the notification service to show paused. The overlay and its
     * receiver are removed unless the overlay itself asked for the pause.
     */
    public void pause(ImageView playpause) {
        try {
            if (player.isPlaying() || pausefromnor) {
                // Acts on preparedplayer, which is the same object as player once onPrepared has
                // run.
                preparedplayer.pause();
                playpause.setImageResource(R.drawable.play3);
                if (playpasuelock != null) {
                    playpasuelock.setImageResource(R.drawable.play3);
                }
                curreentposn = getcurrposn();
                pref.setIsplaying(false);

                playingb4 = true;


                // A pause from the overlay keeps it on screen so playback can be resumed from
                // there.
                if (!pausefromlock) {
                    unregisterOverlayReceive();
                }
                Intent notifyservice = new Intent(this, notificationservice.class);
                pause = true;
                notifyservice.setAction(Contants.ACTION.Pause_action);
                startService(notifyservice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless audio focus is granted and a track has been prepared. Normally it starts
     * the prepared player, seeking first to the saved position when setresuming is set. It then
     * re-registers the overlay receiver, refreshes the overlay and both buttons, marks pref as
     * playing and tells the notification service. After an end-of-queue pause it calls playnext
     * and clears that flag instead. Errors are swallowed.
     */
    public void play(ImageView playpause) {
        try {

            if (requestAudioFocus()) {
                if (preparedplayer != null) {
                    if (!pausefromnor) {


                        if (setresuming) {
                            preparedplayer.seekTo(pref.getcurrentposition());
                            preparedplayer.start();
                            setresuming = false;
                            pause = false;
                            playingb4 = true;
                        } else {
                            preparedplayer.start();
                            pause = false;
                            playingb4 = true;
                        }

                        registerOverlayReceiver();

                        pausefromlock = false;
                        updatelock();
                        playpause.setImageResource(R.drawable.pause2);
                        if (playpasuelock != null) {
                            playpasuelock.setImageResource(R.drawable.pause2);
                        }
                        pref.setIsplaying(true);
                        playingb4 = true;
                        pause = false;

                        Intent notifyservice = new Intent(this, notificationservice.class);
                        notifyservice.setAction(Contants.ACTION.Play_action);
                        startService(notifyservice);
                    } else {
                        playnext();
                        pausefromnor = false;
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Returns the position cached by the last refresh, in milliseconds.
     */
    public int getcurrposn() {
        return curreentposn;
    }

    public void setcurrposn(int curr) {
        curreentposn = curr;
    }

    /**
     * Takes milliseconds and acts on player rather than preparedplayer.
     */
    public void seekto(int posn) {
        player.seekTo(posn);
    }

    /**
     * Stores the screen's views so the service can update them directly, and makes this service
     * the seek bar's listener. It must run before playsong or setdetail, which use these views
     * without null checks.
     */
    public void setviews(TextView currs, TextView max, SeekBar seek, TextView title, TextView artist, ImageView img, ImageView next, ImageView playpause, RelativeLayout mrelative, ImageView favorite, ImageView shuffle, ImageView repeats, ImageView background) {
        try {
            currtime = currs;
            maxtime = max;
            seekbar = seek;
            this.title = title;
            this.artist = artist;
            this.img = img;
            this.next = next;
            playpausebutton = playpause;
            this.relative = mrelative;
            seekbar.setOnSeekBarChangeListener(this);
            this.favorite = favorite;
            this.shuffle = shuffle;

            this.repeats = repeats;
            this.backgrounds = background;
        } catch (Exception e) {
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Any progress change, including the setProgress calls the refresh task makes, schedules
        // another refresh one second later.
        updateprogressbar();

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // Halts the refresh loop while the user drags, so the thumb is not moved under their
        // finger.
        mhandler.removeCallbacks(mupdatetask);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Converts the 0–100 thumb position to milliseconds, seeks and restarts the loop, starting
        // the player again only when pause is false. Example: progress 25 on a 200,000 ms track
        // seeks to 50,000 ms.
        mhandler.removeCallbacks(mupdatetask);
        seekto(progressToTimer(seekBar.getProgress(), player.getDuration()));
        updateprogressbar();
        if (!pause) {
            player.start();
        }
    }

    /**
     * Schedules a single run of mupdatetask one second from now.
     */
    public void updateprogressbar() {
        mhandler.postDelayed(mupdatetask, 1000);
    }

    /**
     * Each run copies the position to the label and pref and reposts itself. While playing, it
     * sets the seek bar to the cached position's percentage and the overlay bar to whole seconds,
     * matching its seconds-based maximum.
     */
    private Runnable mupdatetask = new Runnable() {
        @Override
        public void run() {
            update();

            if (player.isPlaying()) {
                seekbar.setProgress(getProgressPercentage(getcurrposn(), player.getDuration()));

                if (mplayerint != null) {
                    mplayerint.setProgress(player.getCurrentPosition() / 1000);
                }
            }
        }
    };
    /**
     * Runnable posted once by lockupdate; while playing it sets the overlay progress from the
     * percentage of the current position.
     */
    private Runnable mlockupdate = new Runnable() {
        @Override
        public void run() {
            if (player.isPlaying()) {
                mplayerint.setProgress(getProgressPercentage(player.getCurrentPosition(), player.getDuration()));
                if (mplayerint != null) {

                }
            }
        }
    };

    /**
     * Refreshes the label and stored position, then schedules the next run, which keeps the loop
     * going until removeCallbacks.
     */
    public void update() {
        mupdate();

        mhandler.postDelayed(mupdatetask, 1000);
    }

    private Handler lockhandler = new Handler();

    /**
     * Schedules a single mlockupdate run one second from now; that runnable does not repost
     * itself.
     */
    public void lockupdate() {
        lockhandler.postDelayed(mlockupdate, 1000);
    }

    /**
     * Formats milliseconds as m:ss, prefixing hours only when there is at least one; minutes are
     * not zero-padded. Example: 3,725,000 ms is 1 hour, 2 minutes and 5 seconds, giving 1:2:05,
     * and 65,000 ms gives 1:05.
     */
    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        return finalTimerString;
    }

    /**
     * Truncates the duration to whole seconds before scaling, so the result is a whole number of
     * seconds expressed in milliseconds.
     */
    public int progressToTimer(int progress, int totalDuration) {
        totalDuration = totalDuration / 1000;
        return (int) (((double) progress / 100.0) * totalDuration) * 1000;
    }

    /**
     * Divides whole seconds by whole seconds; example: 59,900 ms of a 120,000 ms track gives
     * 59/120, so 49. A duration under one second makes totalSeconds 0, and the double division
     * yields infinity or NaN, which intValue turns into Integer.MAX_VALUE or 0.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
        percentage = (((double) currentSeconds) / totalSeconds) * 100;
        return percentage.intValue();
    }

    /**
     * Fills the main screen for the current song: title, artist, album art by album id with a
     * bundled fallback image, a blurred copy as the background, the duration label, and the
     * favorite, shuffle and repeat controls.
     */
    public void setdetail() {
        song curr = songs.get(songposn);
        title.setText("" + curr.getTitle());
        artist.setText("" + curr.getAritist());
        Bitmap bming = null;
        try {
            final String pathart = "content://media/external/audio/albumart/";

            Uri back = Uri.parse(pathart);
            Uri uri = ContentUris.withAppendedId(back, curr.getAlbumid());

            // Opening throws when the album has no art; the catch leaves bming null so the
            // fallback image is used.
            ParcelFileDescriptor pd = getContentResolver().openFileDescriptor(uri, "r");
            if (pd != null) {
                FileDescriptor fd = pd.getFileDescriptor();
                bming = BitmapFactory.decodeFileDescriptor(fd);
                pd.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bming != null) {

            Bitmap mm = setblur.blur(this, bming);

            BitmapDrawable mdrawable = new BitmapDrawable(mm);

            BitmapDrawable drawable = new BitmapDrawable(bming);

            img.setImageDrawable(drawable);

            backgrounds.setImageDrawable(mdrawable);
            backgrounds.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            Resources r = getResources();
            bming = BitmapFactory.decodeResource(r, R.drawable.musicid);
            Bitmap mm = setblur.blur(this, bming);

            BitmapDrawable mdrawable = new BitmapDrawable(mm);
            BitmapDrawable drawable = new BitmapDrawable(bming);

            img.setImageDrawable(drawable);
            backgrounds.setImageDrawable(mdrawable);
            backgrounds.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // The song's duration string is parsed as milliseconds outside any try, so a non-numeric
        // value throws out of this method. Examples: 215,000 gives 03:35, 45,000 gives 45, and
        // 3,725,000 gives 1:02:05.
        int millisecond = Integer.parseInt(curr.getDuration());
        int second = (millisecond / 1000) % 60;
        int minute = (millisecond / (1000 * 60)) % 60;
        int hours = (millisecond / (1000 * 60 * 60)) % 24;
        String dura;
        if (hours != 0) {
            dura = String.format("%01d:%02d:%02d", hours, minute, second);
        } else if (minute != 0) {
            dura = String.format("%02d:%02d", minute, second);
        } else {
            dura = String.format("%02d", second);
        }
        maxtime.setText(dura);

        try {
            found = playlistsongs.getfound(this, playlistsongs.getIdforFavorite(this), curr.getId());
            if (found) {
                found = true;
                favorite.setImageResource(R.drawable.like_selected);
                if (mplayerint != null) {
                    mplayerint.setAction2Selected(found);
                }
                isfavorite = true;
            } else {
                favorite.setImageResource(R.drawable.like_unselected);
                found = false;
                isfavorite = false;
                if (mplayerint != null) {
                    mplayerint.setAction2Selected(found);
                }
            }
            boolean shu = pref.getshuffle();
            if (shu) {
                shuffle.setImageResource(R.drawable.shuffle_selected);
                if (mplayerint != null) {
                    mplayerint.setAction1Selected(true);
                }
            } else {
                shuffle.setImageResource(R.drawable.shuffle_unselected);
                if (mplayerint != null) {
                    mplayerint.setAction1Selected(false);
                }
            }

            // Re-applying the stored repeat mode also sets the player's looping for each new
            // track.
            setrepeating(pref.getrepeatno());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only while playing, writes the position to the time label, the cached field and pref, where
     * onPrepared reads it to seek back when restoring a session.
     */
    void mupdate() {
        if (player.isPlaying()) {
            int currectduration = player.getCurrentPosition();
            currtime.setText(milliSecondsToTimer(currectduration));
            setcurrposn(player.getCurrentPosition());
            pref.setCurrentposition(player.getCurrentPosition());
        }
    }


    /**
     * Transient losses and ducking match no case and are ignored.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // A GAIN with preparedplayer null only re-runs initMusicPlayer. With playingb4 set it
        // resumes only when a call caused the pause, then returns. Otherwise it falls through into
        // the LOSS case and pauses anything that is playing.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (preparedplayer == null) {
                    initMusicPlayer();
                } else if (playingb4) {
                    if (pausecall) {
                        play(playpausebutton);
                        pausecall = false;

                        // Restores full volume on the prepared player after resuming.
                        preparedplayer.setVolume(1.0f, 1.0f);

                    }
                    return;
                }
                // falls through to the pause check below

            case AudioManager.AUDIOFOCUS_LOSS:
                if (player.isPlaying()) {
                    pause(playpausebutton);
                    hideDialog();
                    try {
                        unregisterOverlayReceive();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A full loss also tells the notification service to stop.
                    closenotification();
                }

                break;

        }
    }

    /**
     * Asks for lasting focus on the music stream with this service as listener, returning true
     * only when the request is granted. It also sets audioManager, which setupremotecontrol and
     * onDestroy use.
     */
    private boolean requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }

        return false;
    }

    /**
     * Abandons focus; onDestroy ignores the returned result.
     */
    private boolean removeAudioFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                audioManager.abandonAudioFocus(this);
    }

    /**
     * Registered from initMusicPlayer and unregistered in onDestroy.
     */
    private void registerbecomingNoisyreceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        registerReceiver(becomingnosisyreceiver, intentFilter);
    }

    //broadcast receiver  if our headset is disconnected or unplugged
    private BroadcastReceiver becomingnosisyreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // pause checks for playback itself, so this broadcast changes nothing while audio is
            // already paused.
            pause(playpausebutton);
        }
    };


    //computes the muted palette color of the current albumart image
    void setbackgroudcolor(Bitmap bm) {
        // Palette works asynchronously and delivers its result to onGenerated; the muted color
        // falls back to colorPrimary when none is found.
        Palette.from(bm).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                int defalt = palette.getMutedColor(getResources().getColor(R.color.colorPrimary));
                if (defalt == R.color.white) {
                }
            }
        });
    }

    /**
     * Creates a session tagged xyz whose play, pause, next, previous and seek callbacks call the
     * same methods as the on-screen buttons; the other callbacks only defer to the base class. The
     * flag and setActive let it receive transport commands.
     */
    public void setupmediasession() {
        MmediaSession = new MediaSessionCompat(this, "xyz");
        MmediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                return super.onMediaButtonEvent(mediaButtonEvent);
            }

            @Override
            public void onPlay() {
                play(playpausebutton);
            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                super.onPlayFromMediaId(mediaId, extras);
            }

            @Override
            public void onPlayFromSearch(String query, Bundle extras) {
                super.onPlayFromSearch(query, extras);
            }

            @Override
            public void onPlayFromUri(Uri uri, Bundle extras) {
                super.onPlayFromUri(uri, extras);
            }

            @Override
            public void onSkipToQueueItem(long id) {
                super.onSkipToQueueItem(id);
            }

            @Override
            public void onPause() {
                super.onPause();
                pause(playpausebutton);
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                playnext();
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                previous();
            }

            @Override
            public void onStop() {
                super.onStop();
            }

            @Override
            public void onSeekTo(long pos) {
                super.onSeekTo(pos);
                // pos is a long in milliseconds; Integer.valueOf on its text throws
                // NumberFormatException above Integer.MAX_VALUE, about 24.8 days.
                seekto(Integer.valueOf(Long.toString(pos)));
            }

        });
        MmediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        MmediaSession.setActive(true);
    }

    /**
     * Registers a RemoteControlClient only once, built on a pending ACTION_MEDIA_BUTTON broadcast
     * aimed at mMediaButtonReceiver. Each call then sets previous, play, pause and next as its
     * transport controls. It uses audioManager, so requestAudioFocus must have run first.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setupremotecontrol() {


        if (mremotecontrol == null) {
            Intent buttonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            buttonIntent.setComponent(mMediaButtonReceiver);

            PendingIntent mediapendingintent = PendingIntent.getBroadcast(this, 0, buttonIntent, 0);

            mremotecontrol = new RemoteControlClient(mediapendingintent);
            audioManager.registerRemoteControlClient(mremotecontrol);
        }


        mremotecontrol.setTransportControlFlags(
                RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                        | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_NEXT);

    }

    /**
     * Loads the current song's album art the same way setdetail does, returning null when there is
     * none or it cannot be read.
     */
    private Bitmap getbitmap() {
        Bitmap bming = null;
        song msong = songs.get(songposn);
        try {
            final String pathart = "content://media/external/audio/albumart/";

            Uri back = Uri.parse(pathart);
            Uri uri = ContentUris.withAppendedId(back, msong.getAlbumid());

            ParcelFileDescriptor pd = getContentResolver().openFileDescriptor(uri, "r");

            if (pd != null) {
                FileDescriptor fd = pd.getFileDescriptor();
                bming = BitmapFactory.decodeFileDescriptor(fd);
                pd.close();
            }
        } catch (Exception e) {

        }
        return bming;
    }

    /*
    this is stop function which can be used to stop the player*/
    public void stop() {
        // Checks player but pauses preparedplayer, which is set only after the first onPrepared.
        if (player != null) {
            preparedplayer.pause();
            playpausebutton.setImageResource(R.drawable.play3);

            curreentposn = getcurrposn();
            pref.setIsplaying(false);
            // Unlike pause, clears playingb4, so call and focus handlers will not resume, and
            // sends nothing to the notification service.
            playingb4 = false;
            try {
                unregisterOverlayReceive();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stores the mode in pref and sets its icon. No-repeat turns looping off and repeat-once turns
     * it on, so the same track restarts without reaching onCompletion. Plain repeat leaves looping
     * as it was, so onCompletion advances and playnext wraps at the end. Any other value changes
     * nothing.
     */
    public void setrepeating(int currentrepeat) {
        try {
            if (currentrepeat == Contants.Repeat.norepeat) {

                repeats.setImageResource(R.drawable.nor);
                pref.setRepeatno(currentrepeat);
                player.setLooping(false);
            } else if (currentrepeat == Contants.Repeat.repeat) {
                repeats.setImageResource(R.drawable.repeat1);
                pref.setRepeatno(currentrepeat);
            } else if (currentrepeat == Contants.Repeat.repeatonce) {
                repeats.setImageResource(R.drawable.re1);
                pref.setRepeatno(currentrepeat);
                player.setLooping(true);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Hides the notification and overlay when the service ends, and releases the player, the
     * receivers, the phone listener, the audio focus and the media session that it holds.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        playingb4 = false;
        // Sent while songs and songposn are still set, since closenotification passes both.
        closenotification();
        // The overlay receiver is registered only while playing.
        try {
            unregisterOverlayReceive();
        } catch (Exception e) {
        }
        mhandler.removeCallbacks(mupdatetask);
        // A null player tells stop(), reached by the notification's close, that none is left.
        player.release();
        player = null;
        // Pairs with the registration made in initMusicPlayer.
        unregisterReceiver(becomingnosisyreceiver);
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(mphonestate, PhoneStateListener.LISTEN_NONE);
        }
        if (audioManager != null) {
            removeAudioFocus();
        }
        if (MmediaSession != null) {
            MmediaSession.release();
        }
    }

    /**
     * Pre-increments songposn and inserts the song at that new index; example: at index 3 the song
     * goes in at 4 and songposn becomes 4 while the player keeps the old track. Throws when songs
     * is null.
     */
    public void setplaynext(song msong) {

        songs.add(++songposn, msong);
    }

    /**
     * Sends the stop action to the notification service along with the current position, the queue
     * and a not-playing flag.
     */
    public void closenotification() {
        try {
            Intent notifyservice = new Intent(this, notificationservice.class);
            notifyservice.putExtra("currentsong", songposn);
            notifyservice.putExtra("songlist", songs);
            notifyservice.putExtra("isplaying", false);

            notifyservice.setAction(Contants.ACTION.Stop_background_action);
            startService(notifyservice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the notification when the app's task is removed.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        closenotification();
    }

    /**
     * Releases the previous track's effects, builds an equalizer for the session and applies the
     * saved band levels, if any are stored.
     */
    public void setEqualizer(int session) {
        if (meqg != null) {
            meqg.closeEqualizer();
        }
        meqg = new equalizergeneral(this, session);
        meqg.lowerlevel();
        meqg.higherlevel();
        short[] mmprog = pref.getCurrentprogress();
        if (mmprog != null) {
            // Loops over the equalizer's band count and indexes the stored array, so that array
            // needs at least that many entries.
            for (short i = 0; i < meqg.getnumofbands(); i++) {
                meqg.updateband(i, mmprog[i]);
            }
        }
    }

    /**
     * Builds the overlay from the lock layout. It wires slide-to-unlock to hideDialog, wires the
     * play/pause, next and previous buttons, and fills the up-next list from the shuffled or full
     * stored list. It then sets the shuffle, repeat and favorite action states, title, artist and
     * cover, and adds the view to the window manager. Any exception is printed and no overlay is
     * shown.
     */
    public void showDialog() {

        try {
            mWindowmanger = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            mview = View.inflate(getApplicationContext(), R.layout.lockactivity, null);
            mview.setTag(Tag);

            TextView shimmerTextView = mview.findViewById(R.id.shimmer_tv);
            SlideUnlockView slideUnlockView = mview.findViewById(R.id.unlockview);
            slideUnlockView.setSlidingTipListener(new SlideUnlockView.SlidingTipListener() {
                @Override
                public void onSlidFinish() {
                    hideDialog();
                }
            });

            blurimage = mview.findViewById(R.id.playingblur);
            titletextview = mview.findViewById(R.id.musictitle);

            artisttextvie = mview.findViewById(R.id.lockartistname);
            mplayerint = mview.findViewById(R.id.interactivePlayerView);

            lockplaynext = mview.findViewById(R.id.locknext);

            lockplaypevious = mview.findViewById(R.id.lockprevious);
            upnextsongs = mview.findViewById(R.id.upnextsong);
            playpasuelock = mview.findViewById(R.id.lockpp);
            mlockads = mview.findViewById(R.id.lockad);

            blurimage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            mlockads.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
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

            mlockads.setVisibility(View.GONE);

            playpasuelock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (player.isPlaying()) {
                        // pausefromlock keeps the overlay on screen through this pause.
                        pausefromlock = true;
                        pause(playpausebutton);

                    } else {
                        play(playpausebutton);
                    }
                }
            });
            lockplaynext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    playnext();
                }
            });
            lockplaypevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    previous();
                }
            });

            // The overlay bar counts whole seconds; example: a 200,500 ms track gives a maximum of
            // 200.
            mplayerint.setMax(player.getDuration() / 1000);
            if (player.isPlaying()) {

                playpasuelock.setImageResource(R.drawable.pause2);
            } else {
                playpasuelock.setImageResource(R.drawable.play3);
                mplayerint.setProgress(pref.getcurrentposition() / 1000);

            }
            mlocksongs = new ArrayList<>();

            // The shimmer label's left compound drawable must be an AnimationDrawable; otherwise
            // the cast throws and the overlay is not added.
            AnimationDrawable animationDrawable = (AnimationDrawable) shimmerTextView.getCompoundDrawables()[0];
            animationDrawable.start();

            if (pref.getshuffle()) {
                mlocksongs = pref.getshufflelist();
                if (mplayerint != null) {
                    mplayerint.setAction1Selected(true);
                }
            } else {
                mlocksongs = pref.getAllsongs();
                if (mplayerint != null) {
                    mplayerint.setAction1Selected(false);
                }
            }
            if (mplayerint != null) {

            }
            // Each repeat mode uses the same image for both states and marks the third action
            // selected.
            if (pref.getrepeatno() == Contants.Repeat.norepeat) {
                mplayerint.setActionThreeImage(R.drawable.nor, R.drawable.nor);
                mplayerint.setAction3Selected(true);
            } else if (pref.getrepeatno() == Contants.Repeat.repeat) {
                mplayerint.setActionThreeImage(R.drawable.repeat1, R.drawable.repeat1);
                mplayerint.setAction3Selected(true);
            } else if (pref.getrepeatno() == Contants.Repeat.repeatonce) {
                mplayerint.setActionThreeImage(R.drawable.re1, R.drawable.re1);
                mplayerint.setAction3Selected(true);
            }


            // Looks the favorite up by the id stored in pref, not by songposn.
            boolean founds = playlistsongs.getfound(this, playlistsongs.getIdforFavorite(this), pref.getidinlong());
            if (founds) {
                favorite.setImageResource(R.drawable.like_selected);

                if (mplayerint != null) {
                    mplayerint.setAction2Selected(founds);

                }

                isfavorite = true;
            } else {
                favorite.setImageResource(R.drawable.like_unselected);

                isfavorite = false;
                if (mplayerint != null) {
                    mplayerint.setAction2Selected(founds);

                }

            }

            // The adapter is given this service as its Contants.callback, the interface
            // reloaditems implements.
            madapter = new allsongadapter(this, mlocksongs, Contants.fragmentno.lockscreen, this);
            upnextsongs.setAdapter(madapter);



            upnextsongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // Stops playback, takes the tapped row as songposn in songs and clears resume
                    // so onPrepared starts it, recording the position and id before preparing.
                    player.stop();

                    songposn = i;

                    pref.setresuming(false);
                    song bl = songs.get(songposn);
                    pref.setplaying(songposn);
                    pref.setIdinlong(bl.getId());
                    pref.setfromlist(false);
                    playsong();
                }
            });

            // full-screen system overlay shown over the lock screen
            WindowManager.LayoutParams mlayoutparam = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    0, 0, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_DIM_BEHIND
                            | WindowManager.LayoutParams.FLAG_BLUR_BEHIND | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.RGBA_8888);

            song curr;
            // The shown song comes from the full stored list when the track was picked from the
            // list, otherwise from the live queue.
            if (pref.getfromlist()) {

                curr = pref.getAllsongs().get(songposn);
            } else {
                curr = songs.get(songposn);
            }
            titletextview.setText("" + curr.getTitle());

            artisttextvie.setText("" + curr.getAritist());

            Bitmap bming = null;
            try {
                final String pathart = "content://media/external/audio/albumart/";

                Uri back = Uri.parse(pathart);
                Uri uri = ContentUris.withAppendedId(back, curr.getAlbumid());

                ParcelFileDescriptor pd = getContentResolver().openFileDescriptor(uri, "r");
                if (pd != null) {
                    FileDescriptor fd = pd.getFileDescriptor();
                    bming = BitmapFactory.decodeFileDescriptor(fd);
                    pd.close();
                }
            } catch (Exception e) {

            }
            if (bming != null) {

                Bitmap mm = setblur.blur(this, bming);

                BitmapDrawable mdrawable = new BitmapDrawable(mm);

                blurimage.setImageDrawable(mdrawable);
                mplayerint.setCoverURL("content://media/external/audio/albumart/" + curr.getAlbumid());
            } else {
                Resources r = getResources();
                Bitmap bming1 = BitmapFactory.decodeResource(r, R.drawable.musicid);
                Bitmap mm = setblur.blur(this, bming1);

                BitmapDrawable mdrawable = new BitmapDrawable(mm);
                BitmapDrawable drawable = new BitmapDrawable(bming1);

                img.setImageDrawable(drawable);
                relative.setBackgroundDrawable(mdrawable);
                blurimage.setImageDrawable(mdrawable);
                mplayerint.setCoverDrawable(R.drawable.musicid);
            }
            mplayerint.setMax(player.getDuration() / 1000);
            mplayerint.setOnActionClickedListener(this);
            mview.setVisibility(View.VISIBLE);

            // Once attached with the flags above, the view appears over the keyguard and keeps the
            // screen on.
            mWindowmanger.addView(mview, mlayoutparam);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Removes the overlay if one is attached and drops the reference, so a second call does
     * nothing.
     */
    private void hideDialog() {
        if (mview != null && mWindowmanger != null) {

            mWindowmanger.removeView(mview);
            mview = null;

        }
    }

    /**
     * Screen on, screen off and unlock are delivered only to receivers registered at runtime, so
     * this receiver is registered here.
     */
    private void registerOverlayReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        registerReceiver(overlayReceiver, filter);
    }

    /**
     * Removes the overlay, then the receiver; unregisterReceiver throws IllegalArgumentException
     * when the receiver is not registered, so callers wrap this call in try.
     */
    private void unregisterOverlayReceive() {
        hideDialog();
        unregisterReceiver(overlayReceiver);

    }
    /**
     * Shows the overlay on screen-on while a player exists, and removes it on screen-off or once
     * the user unlocks.
     */
    private BroadcastReceiver overlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                try {
                    if (player != null) {
                        showDialog();
                        Log.i("detect", "show layout");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                try {
                    hideDialog();

                    Log.i("detect", "screen off");
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                try {
                    hideDialog();
                } catch (Exception e) {

                }
                Log.i("detect", "User Present");
            }
        }
    };

    /**
     * Refills the overlay list in place from the shuffled or full stored list, matches the shuffle
     * action to it and refreshes the list view. It does nothing before the overlay has been built,
     * since mlocksongs is null until showDialog runs.
     */
    @Override
    public void reloaditems() {
        try {
            if (mlocksongs != null) {
                mlocksongs.clear();

                if (pref.getshuffle()) {
                    mlocksongs.addAll(pref.getshufflelist());
                    if (mplayerint != null) {
                        mplayerint.setAction1Selected(true);
                    }
                    madapter.notifyDataSetChanged();
                    upnextsongs.invalidateViews();
                } else if (!pref.getshuffle()) {
                    mlocksongs.addAll(pref.getAllsongs());
                    if (mplayerint != null) {
                        mplayerint.setAction1Selected(false);
                    }
                    madapter.notifyDataSetChanged();
                    upnextsongs.invalidateViews();
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Brings the overlay up to date for the current song: title and artist when those views exist.
     * When the player view exists it also sets the cover or fallback image, the seconds maximum
     * from player and the pause icon. playsong and play call it; errors are printed.
     */
    public void updatelock() {
        try {
            song curr = songs.get(songposn);
            if (titletextview != null) {
                titletextview.setText("" + curr.getTitle());
            }

            if (artisttextvie != null) {
                artisttextvie.setText("" + curr.getAritist());
            }

            if (mplayerint != null) {
                Bitmap bming = null;
                try {
                    final String pathart = "content://media/external/audio/albumart/";

                    Uri back = Uri.parse(pathart);
                    Uri uri = ContentUris.withAppendedId(back, curr.getAlbumid());

                    ParcelFileDescriptor pd = getContentResolver().openFileDescriptor(uri, "r");
                    if (pd != null) {
                        FileDescriptor fd = pd.getFileDescriptor();
                        bming = BitmapFactory.decodeFileDescriptor(fd);
                        pd.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bming != null) {

                    Bitmap mm = setblur.blur(this, bming);

                    BitmapDrawable mdrawable = new BitmapDrawable(mm);

                    blurimage.setImageDrawable(mdrawable);
                    mplayerint.setCoverURL("content://media/external/audio/albumart/" + curr.getAlbumid());
                } else {
                    Bitmap bming1 = BitmapFactory.decodeResource(getResources(), R.drawable.musicid);
                    Bitmap mm = setblur.blur(this, bming1);

                    BitmapDrawable mdrawable = new BitmapDrawable(mm);
                    BitmapDrawable drawable = new BitmapDrawable(bming1);

                    img.setImageDrawable(drawable);
                    relative.setBackgroundDrawable(mdrawable);
                    blurimage.setImageDrawable(mdrawable);
                    mplayerint.setCoverDrawable(R.drawable.musicid);
                }


                mplayerint.setMax(player.getDuration() / 1000);
                playpasuelock.setImageResource(R.drawable.pause2);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the overlay's action buttons by id: 1 toggles shuffle and refills the up-next list,
     * 2 toggles the favorite, and 3 does nothing.
     */
    @Override
    public void onActionClicked(int id) {
        switch (id) {
            case 1:
                setShuffle();
                reloaditems();
                break;
            case 2:
                setFavorite();
                if (isfavorite) {

                }
                break;
            case 3: {

            }
            break;


        }
    }
}
