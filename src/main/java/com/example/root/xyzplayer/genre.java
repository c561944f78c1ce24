/*
 * Holds one genre's media store id, its name and a track count, all set once in the constructor.
 */
package com.example.root.xyzplayer;

public class genre {

    public int getNo_of_track() {
        return no_of_track;
    }

    int no_of_track;
    String name;
    long id;
    // constructor
    public genre(long ids,String ame,int track) {
        this.id=ids;
        this.name=ame;
        this.no_of_track=track;
    }
    public long getId() {
        return id;
    }
    public String getName() {
        return name;
    }
}
