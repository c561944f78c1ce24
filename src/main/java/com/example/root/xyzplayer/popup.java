/*
 * Keeps a context, an id and a sharepref built from that context, along with music service binding
 * fields the constructor leaves unassigned.
 */
package com.example.root.xyzplayer;

import android.content.Context;

import java.util.ArrayList;

public class popup {
    Context context;
    int id;
    sharepref pref;
    MusicService musicService;
    ArrayList<song> msong;
    MusicService.MusicBinder binder;
    boolean musicbound=false;
    public popup(Context con,int id){
        context=con;
        this.id=id;
        pref=new sharepref(context);
    }
}
