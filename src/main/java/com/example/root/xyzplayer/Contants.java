/*
 * Groups the app's shared constants (intent action strings, a notification id, repeat modes and
 * screen ids) with the callback interface that screens implement to reload their lists. It also
 * holds a helper that opens nowplaying from the playback state saved in sharepref.
 */
package com.example.root.xyzplayer;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Contants {
    ArrayList<song> msonglist;
    /**
     * Each action string is a distinct value used to tell commands apart in intents.
     */
    public interface ACTION{
        String MAIN_ACTION="com.example.root.xtymusicproject.action.main";
        String INIT="com.example.root.xtymusicproject.action.init";
        String Prev_action="com.example.root.xtymusicproject.action.prev";
        String Pause_action="com.example.root.xtymusicproject.action.pause_action";
        String Next_action="com.example.root.xtymusicproject.action.next_action";
        String Play_action="com.example.root.xtymusicproject.action.play";
        String START_BACKGROUND_ACTION="com.example.root.xtymusicproject.action.start_background";
        String Stop_background_action="com.example.root.xtymusicproject.action.stop_background";
        String nowplayingpp="com.example.root.xtymusicproject.now.playing.pp";
    }
    public interface notification{
        int foreground=100;
    }
    public interface Repeat{
        int norepeat=0;
        int repeat=1;
        int repeatonce=2;
    }
    //method to start nowplaying with the saved song list and playback state
    void nowplaying(Context context){
        msonglist=new ArrayList<>();
        sharepref pref=new sharepref(context);
        msonglist=pref.getAllsongs();
        // Sorts by title ignoring case, so "abc" and "ABC" compare as equal.
        Collections.sort(msonglist, new Comparator<song>() {
            @Override
            public int compare(song song, song t1) {
               return song.getTitle().compareToIgnoreCase(t1.getTitle());
            }
        });
        int currentsong=pref.getplayingid();
        boolean mb=pref.getisplaying();
        int currentposn=pref.getcurrentposition();
        ArrayList<song> frmsav=pref.getAllsongs();
        Intent mintent=new Intent(context,nowplaying.class);
        // Whenever the saved list is present, the extra comes from a fresh getAllsongs call.
        if(frmsav!=null){
            mintent.putExtra("mylist",pref.getAllsongs());
        }else{
            mintent.putExtra("mylist",msonglist);
        }
        mintent.putExtra("songid",currentsong);
        mintent.putExtra("currentposn",currentposn);
        mintent.putExtra("isplaying",mb);
        // No FLAG_ACTIVITY_NEW_TASK is added, so callers are expected to pass an Activity context.
        context.startActivity(mintent);
    }
    /**
     * Screen ids passed to adapters to say which list they serve; Artistlist passes artist.
     */
    public interface fragmentno{
        int allsongs=0;
        int album=1;
        int artist=2;
        int genre=3;
        int playlist=4;
        int favourite=5;
        int recentadded=6;
        int lockscreen=7;
        /**
         * Interface fields are implicitly static and final, so player is always null.
         */
        MediaPlayer player=null;
    }
    /**
     * Implemented by screens whose lists can be reloaded, such as Artistlist.
     */
    public interface callback{
        void reloaditems();
    }
}
