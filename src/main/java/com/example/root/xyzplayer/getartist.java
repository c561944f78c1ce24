/*
 * One artist row of the media store, as artistfra reads it and artistadapter shows it.
 */
package com.example.root.xyzplayer;

public class getartist {
    long id;
    String artistname;
    int num_of_track;
    int num_of_album;
    /**
     * Stored and returned as is; nothing here orders or looks up by it.
     */
    String key;
    /**
     * Keeps each value as passed, with no checks: a null name or key stays null and the counts are
     * not bounded.
     */
    public getartist(long id, String artistname, int num_of_track, int num_of_album, String key) {
        this.id = id;
        this.artistname = artistname;
        this.num_of_track = num_of_track;
        this.num_of_album = num_of_album;
        this.key = key;
    }

    public long getId() {
        return id;
    }

    public String getArtistname() {
        return artistname;
    }

    public int getNum_of_tracK() {
        return num_of_track;
    }

    public int getNum_of_album() {
        return num_of_album;
    }

    public String getKey() {
        return key;
    }
}
