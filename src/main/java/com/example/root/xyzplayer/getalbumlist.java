/*
 * The songs of one album: the genre song screen, reloading from the album id in the "id" extra.
 */
package com.example.root.xyzplayer;

public class getalbumlist extends genrelistsong {
    @Override
    public void reloaditems() {
        songlist.clear();
        songlist.addAll(albumloader.getalbumlist(this,id));
        madapter.notifyDataSetChanged();
        mlist.invalidateViews();
    }
}
