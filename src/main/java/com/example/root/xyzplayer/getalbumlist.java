/*
 * The songs of one album: the genre song screen, reloading from the album id in the "id" extra.
 */
package com.example.root.xyzplayer;

public class getalbumlist extends genrelistsong {
    @Override
    public void reloaditems() {
        m.clear();
        m.addAll(albumloader.getalbumlist(this,id));
        map.notifyDataSetChanged();
        mlist.invalidateViews();
    }
}
