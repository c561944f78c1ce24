/*
 * One audio track of the media store; Serializable so lists of songs travel in intents and in sharepref.
 */
package com.example.root.xyzplayer;

import java.io.Serializable;

public class song implements Serializable {
    long id;
    String title;
    String aritist;
    String duration;
    String album;
    long albumid;
    /**
     * The file path that albuminfo reads and rewrites with jaudiotagger and hands to the media
     * scanner.
     */
    String path;
    /**
     * Keeps each argument as passed; nothing is validated, so a null title or path stays null.
     */
    public song(long id, String title, String aritist, String duration, String album, long albumid, String path) {
        this.id = id;
        this.title = title;
        this.aritist = aritist;
        this.duration = duration;
        this.album = album;
        this.albumid = albumid;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAritist() {
        return aritist;
    }

    public String getDuration() {
        return duration;
    }

    public String getAlbum() {
        return album;
    }

    public long getAlbumid() {
        return albumid;
    }

    public String getpath() {
        return path;
    }
}
