/*
 * Holds a playlist's song count, display name and id, as built by playilistloader and read by
 * playlistadapter.
 */
package com.example.root.xyzplayer;

public class playlist {

    int song_num;
    String name;
    long id;

    public playlist(int song_num, String name, long id) {
        this.song_num = song_num;
        this.name = name;
        this.id = id;
    }

    public int getSong_num() {
        return song_num;
    }

    public String getName() {

        return name;
    }

    public long getId() {

        return id;
    }
}
