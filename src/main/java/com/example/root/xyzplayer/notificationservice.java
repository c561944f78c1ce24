/*
 * Background service that owns the custom playback notification and passes its button presses on
 * to MusicService. When created, it starts and binds MusicService and builds two RemoteViews, a
 * collapsed and an expanded one, which are reused for every update. The action string of each
 * incoming intent picks the branch in onStartCommand. start_background builds the notification
 * from the song list and index in the extras, falling back to lists stored in sharepref. The
 * notification's buttons send pending intents back to this same service for previous, next,
 * play/pause and close. Both layouts are always changed together and reposted under notification
 * id 0.
 */
package com.example.root.xyzplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v7.graphics.Palette;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.xyzplayer.R;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class notificationservice extends Service {
    /**
     * List that currentsongid indexes into; shownotification and getbitmap both read the song at
     * that index.
     */
    private ArrayList<song> msonglist=new ArrayList<song>();
    RemoteViews views;
    RemoteViews bigviews;
    NotificationCompat.Builder builder;
    /**
     * Index into msonglist. It is not checked against the list size, so it must be below it before
     * shownotification or getbitmap runs.
     */
    private int currentsongid;
    /**
     * The last notification built, reposted after the play/pause icon changes.
     */
    Notification n;
    song msong;
    Intent notificationIntent;
    PendingIntent pendingIntent;
    /**
     * Set only at the end of shownotification, so a non-null value means a notification has been
     * posted; the play, pause and close branches rely on this.
     */
    NotificationManager notificationManager;
    Contants contants;
    sharepref pref;
    boolean isplaying;
    MusicService.MusicBinder musicBinder;
    Intent musicplayer;
    boolean musicbound=false;
    nowplaying playing=new nowplaying();
    Bitmap bmings =null;
    /**
     * This instance is replaced by the bound MusicService once notificationconn connects.
     */
    MusicService musicService=new MusicService();
    boolean bindonly=false;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    // startService keeps MusicService running on its own, apart from this binding; the bind
    // delivers its instance through notificationconn.
    if(musicplayer==null){
        musicplayer=new Intent(this,MusicService.class);
        startService(musicplayer);
        bindService(musicplayer,notificationconn, BIND_AUTO_CREATE);bindonly=true;
        views=new RemoteViews(getPackageName(),R.layout.statusbar);
        bigviews=new RemoteViews(getPackageName(),R.layout.status_bar_expanded);
        contants=new Contants();
        pref=new sharepref(this);}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // For a START_STICKY service the system passes a null intent when it restarts the service
        // after killing it; that case only removes any notification.
        if(intent!=null) {

            if (Contants.ACTION.START_BACKGROUND_ACTION.equals(intent.getAction())) {
                msonglist =(ArrayList<song>) intent.getSerializableExtra("songlist");
                currentsongid=intent.getIntExtra("currentsong",0);
                isplaying=intent.getBooleanExtra("isplaying",false);
                // A missing or empty list is refilled from preferences. The full list is used when
                // playback came from a list; otherwise the shuffle list is used if shuffle is on,
                // and the full list if not. This gives the same choice as setDetailNav on the main
                // screen, so both show the same track.
                if(msonglist==null||msonglist.size()==0) {
                    if (msonglist==null)
                    {
                        msonglist=new ArrayList<song>();}
                    if (pref.getfromlist())
                    {
                        msonglist.addAll(pref.getAllsongs());}
                    else
                    {  if (pref.getshuffle()){msonglist.addAll(pref.getshufflelist());}
                    else{msonglist.addAll(pref.getAllsongs());}}}
                shownotification();

            }
            else if (Contants.ACTION.Stop_background_action.equals(intent.getAction())) {
                close();
                }
            else if(Contants.ACTION.Play_action.equals(intent.getAction()))
            {


                // This branch only switches the icon to pause and reposts a posted notification;
                // it does not start playback itself.
                if(musicService.player!=null&&notificationManager!=null){
                    views.setImageViewResource(R.id.status_bar_play, R.drawable.pause2);
                    bigviews.setImageViewResource(R.id.status_bar_play, R.drawable.pause2);
                    notificationManager.notify(0,n);
                }

            }
            else if(Contants.ACTION.Prev_action.equals(intent.getAction()))
            {
                // Previous and next are passed on to MusicService; the notification is not redrawn
                // in these branches.
                musicService.previous();
            }
            else if(Contants.ACTION.Next_action.equals(intent.getAction()))
            {
               musicService.playnext();

            }
            else if(Contants.ACTION.Pause_action.equals(intent.getAction()))
            {
                views.setImageViewResource(R.id.status_bar_play, R.drawable.play3);
                bigviews.setImageViewResource(R.id.status_bar_play, R.drawable.play3);
                // If nothing has been posted yet, shownotification builds the whole notification,
                // and it picks the icon from isplaying instead of the one set just above.
                if(notificationManager!=null){  notificationManager.notify(0,n);}else{
                    shownotification();}

            }
            else if(Contants.ACTION.nowplayingpp.equals(intent.getAction()))
            {
                // The toggle reads the player's real state, not the isplaying field. A paused
                // player resumes at musicService.playpausebutton and gets the pause icon; a playing
                // one is paused and gets the play icon. Exceptions are caught and printed, so a
                // failed toggle does not stop the service.
                try {
                    if (musicService.player != null) {
                        if (musicService.player.isPlaying() == false) {
                            views.setImageViewResource(R.id.status_bar_play, R.drawable.pause2);
                            bigviews.setImageViewResource(R.id.status_bar_play, R.drawable.pause2);
                            musicService.play(musicService.playpausebutton);
                        } else if (musicService.player.isPlaying()) {
                            views.setImageViewResource(R.id.status_bar_play, R.drawable.play3);
                            bigviews.setImageViewResource(R.id.status_bar_play, R.drawable.play3);
                           musicService.pause(musicService.playpausebutton);
                        }
                        notificationManager.notify(0,n);
                    }


                }catch (Exception e){
                    e.printStackTrace();
                }            }

        }else{
            if(notificationManager!=null){
                notificationManager.cancel(0);
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent branch above.
        return START_STICKY;
    }

    /**
     * Builds and posts the notification for msonglist at currentsongid, refilling an empty list
     * from the shuffle or full saved list first. Tapping the body opens nowplaying with state read
     * from preferences.
     */
    private void shownotification() {
        if (msonglist.size() == 0) {
          if(pref.getshuffle()){
              msonglist.addAll(pref.getshufflelist());
          }else{
              msonglist.addAll(pref.getAllsongs());
          }}

        // An index at or past the end of the list throws IndexOutOfBoundsException here, and no
        // notification is posted.
        msong=msonglist.get(currentsongid);
        Intent notificationIntent=new Intent(getApplicationContext(),nowplaying.class);
        sharepref pref=new sharepref(this);
        int currentsong=pref.getplayingid();boolean mb=pref.getisplaying();
        int currentposn=pref.getcurrentposition();
        notificationIntent.putExtra("mylist",msonglist);
        notificationIntent.putExtra("songid",currentsong);
        notificationIntent.putExtra("currentposn",currentposn);
        notificationIntent.putExtra("isplaying",mb);
        // CLEAR_TOP with SINGLE_TOP makes an existing nowplaying on top of the stack receive this
        // intent instead of a second copy being created.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent for this screen, so the extras
        // are always the current ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Intent prevservice=new Intent(this,notificationservice.class);
        prevservice.setAction(Contants.ACTION.Prev_action);
        PendingIntent pendingintentprev;
        // The button pending intents all use request code 0 but carry different actions, so each
        // stays a separate PendingIntent; flag 0 reuses an existing one with the same action.
        pendingintentprev=PendingIntent.getService(this,0,prevservice,0);
        Intent nextservice=new Intent(this,notificationservice.class);
        nextservice.setAction(Contants.ACTION.Next_action);
        PendingIntent pendingintentnext;
        pendingintentnext=PendingIntent.getService(this,0,nextservice,0);
        Intent playservice=new Intent(this,notificationservice.class);
        playservice.setAction(Contants.ACTION.nowplayingpp);
        PendingIntent pendingintentplay;
        pendingintentplay=PendingIntent.getService(this,0,playservice,0);
        Intent closeservice=new Intent(this,notificationservice.class);
        closeservice.setAction(Contants.ACTION.Stop_background_action);
        PendingIntent pendingintentclose;
        pendingintentclose=PendingIntent.getService(this,0,closeservice,0);
        views.setOnClickPendingIntent(R.id.status_bar_play, pendingintentplay);
        bigviews.setOnClickPendingIntent(R.id.status_bar_play, pendingintentplay);
        views.setOnClickPendingIntent(R.id.status_bar_next, pendingintentnext);
        bigviews.setOnClickPendingIntent(R.id.status_bar_next, pendingintentnext);
        views.setOnClickPendingIntent(R.id.status_bar_prev, pendingintentprev);
        bigviews.setOnClickPendingIntent(R.id.status_bar_prev, pendingintentprev);
        bigviews.setOnClickPendingIntent(R.id.close_notification,pendingintentclose);
        views.setOnClickPendingIntent(R.id.close_notification,pendingintentclose);
        views.setTextViewText(R.id.song, msong.getTitle());
        Bitmap bmings=getbitmap();
        bigviews.setTextViewText(R.id.status_bar_track_name,msong.getTitle());
        views.setTextViewText(R.id.artist, msong.getAritist());
        bigviews.setTextViewText(R.id.status_bar_artist_name,msong.getAritist());
        // Without album art, both layouts fall back to the musicid drawable.
        if(bmings!=null){
           bigviews.setImageViewBitmap(R.id.status_bar_album_art,bmings);
            views.setImageViewBitmap(R.id.statusimg,bmings);}
        else{
            bigviews.setImageViewResource(R.id.status_bar_album_art,R.drawable.musicid);
            views.setImageViewResource(R.id.statusimg,R.drawable.musicid);
        }
        // The icon follows the isplaying value from the last start_background intent, not the
        // player's live state.
        if (isplaying) {
            views.setImageViewResource(R.id.status_bar_play, R.drawable.pause2);
            bigviews.setImageViewResource(R.id.status_bar_play, R.drawable.pause2);
        } else {
            views.setImageViewResource(R.id.status_bar_play, R.drawable.play3);
            bigviews.setImageViewResource(R.id.status_bar_play, R.drawable.play3);}
        // setCustomContentView and setContent both set the same collapsed layout; the expanded
        // layout is set separately.
        builder= new NotificationCompat.Builder(this).setCustomContentView(views).setCustomBigContentView(bigviews).setSmallIcon(R.drawable.musicid).setContent(views).setContentIntent(pendingIntent);
        Bitmap mbitmap=getbitmap();
        if(mbitmap==null){
            mbitmap= BitmapFactory.decodeResource(getResources(),R.drawable.musicid);
        }
        if(general.isLollipop())
        {builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);}

                if(mbitmap!=null&&general.isLollipop()){
            // On Lollipop and later, the accent colour is the vibrant Palette swatch of the art (of
            // the musicid drawable without art); if there is none, the fixed colour #403f4d is used.
            builder.setColor(Palette.from(mbitmap).generate().getVibrantColor(Color.parseColor("#403f4d")));}
        n=builder.build();
        // not removed by "clear all"
        n.flags=Notification.FLAG_NO_CLEAR;
         // Stored in the field so later branches can repost or cancel notification 0.
         notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
     notificationManager.notify(0,n);

    }

    /**
     * Replaces the list without reposting; the next shownotification uses it.
     */
    public void setsonglist(ArrayList<song> msong){
        this.msonglist=msong;
    }
    /**
     * Changes the index without reposting or checking bounds.
     */
    public void setcurrentid(int id)
    {
        this.currentsongid=id;
    }

    /**
     * Rebuilds a notification from the builder left by shownotification and from the msong field;
     * both must be non-null or this throws.
     */
    public Notification buildnotification()
    {
        String Title=msong.getTitle();
        String Artist=msong.getAritist();
       Bitmap mbitmap=getbitmap();
        if(mbitmap==null){
            mbitmap=BitmapFactory.decodeResource(getResources(),R.drawable.musicid);
        }
        if(general.isLollipop())
        {builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);}

        if(mbitmap!=null&&general.isLollipop()){
            builder.setColor(Palette.from(mbitmap).generate().getVibrantColor(Color.parseColor("#403f4d")));}
        return builder.build();

    }
    /**
     * Only the first connection is used: it stores the bound MusicService in musicService and sets
     * musicbound, and later connections are ignored.
     */
    private ServiceConnection notificationconn=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if(!musicbound){
                musicBinder=(MusicService.MusicBinder)service;
                if(musicService!=null){
                    musicService=musicBinder.getService();
                    musicbound=true;
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private Bitmap getbitmap()
    {
        song msong=msonglist.get(currentsongid);
        Uri uri=Uri.parse("content://media/external/audio/albumart/");
        Uri muri= ContentUris.withAppendedId(uri,msong.getAlbumid());

        Bitmap bming=null;
        try{   ParcelFileDescriptor pd=getContentResolver().openFileDescriptor(muri,"r");
            if(pd!=null){
                FileDescriptor fd=pd.getFileDescriptor();
                bming=BitmapFactory.decodeFileDescriptor(fd);
                pd.close();
            }}catch (Exception e){

        }

        return bming;}
        /**
         * Acts only if a notification has been posted: it cancels id 0 and stops MusicService,
         * while this service itself keeps running.
         */
        public void close()
        {
            if(notificationManager!=null){
        notificationManager.cancel(0);
      musicService.stop();}
        }

    /**
     * Loads the saved full list and sorts it by title with compareToIgnoreCase, so "b" and "A"
     * sort as A, b. If the saved list exists, a short toast is shown for each title in order.
     */
    void nowplaying(){


        msonglist=new ArrayList<song>();
        Comparator<song> nameckk= new Comparator<song>() {
            @Override
            public int compare(song a, song b) {
                return a.getTitle().compareToIgnoreCase(b.getTitle());
            }
        };
        sharepref pref=new sharepref(getApplicationContext());
        msonglist=pref.getAllsongs();Collections.sort(msonglist,nameckk);
        ArrayList<song> frmsav=pref.getAllsongs();

        Intent mintent=new Intent(this,nowplaying.class);
        if(frmsav!=null){
            for(int i=0;i<msonglist.size();i++)
            {song msong=msonglist.get(i);
                Toast.makeText(this,""+msong.getTitle(),Toast.LENGTH_SHORT).show();
            }
        }else{
            mintent.putExtra("mylist",msonglist);
        }

    }



}
