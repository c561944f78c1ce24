/*
 * Plain data holder for one album row from the media store: album id, title, artist and song
 * count. The full constructor fills these fields and getters read them, as adapterartistalbum does
 * for each row and Artistlist does when an album is opened.
 */
package com.example.root.xyzplayer;

public class Album {
    long aid;
    String album;
    String artist;
    int nums;
    String thumbnail;
    public Album(long aid,String album,String artist,long artistid,int nums,int year){
        this.aid=aid;
        this.album=album;
        this.artist=artist;
        this.nums=nums;
    }
    public Album(){

    }

    public long getAid() {
        return aid;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public int getNums() {
        return nums;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
