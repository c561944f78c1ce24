/*
 * Builds the playlist list: a fixed built-in entry first, then every MediaStore playlist sorted by
 * name with its music-track count. All methods are static and share the static mplaylist, which
 * getplaylist recreates on each call.
 */
package com.example.root.xyzplayer;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.MediaStore;

import com.xyzplayer.R;

import java.util.ArrayList;
import java.util.List;

public class playilistloader{

    static Context con;
    static ArrayList<playlist> mplaylist;

    /**
     * Any exception stops the walk and returns whatever was collected so far, which includes the
     * built-in entry when that add succeeded.
     */
    public static List<playlist> getplaylist(Context con)
    {

        try {
            mplaylist = new ArrayList<playlist>();
            Cursor mplac = makeplayilstcursor(con);
            makedefaultplayist(con);

            if (mplac != null && mplac.moveToFirst()) {
                do {
                    // Column 0 is _ID and column 1 is NAME, following the projection in
                    // makeplayilstcursor.
                    long id = mplac.getLong(0);
                    String name = mplac.getString(1);
                    int songcount = getSongCountForPlaylist(con, id);

                    mplaylist.add(new playlist(songcount, name, id));
                } while (mplac.moveToNext());
            }
            if (mplac != null) {
                mplac.close();
            }
        }catch (Exception e)
        {

        }
                return mplaylist;
        }

    /**
     * Returns null when the query throws, and getplaylist then skips its loop.
     */
    public final static Cursor makeplayilstcursor(Context con)
    {
        Cursor mcur = null;
        try {

            mcur = con.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]
                    {
                            MediaStore.Audio.Playlists._ID,MediaStore.Audio.Playlists.NAME
                    }
                    ,null,null,MediaStore.Audio.Playlists.NAME);
        }catch (Exception e)
        {
            e.printStackTrace();

        }
        return mcur;
    }

    /**
     * Counts members that are music with a non-empty title; returns 0 for a null cursor, an empty
     * result or any exception.
     */
    public static int getSongCountForPlaylist(Context con, long mplaylist)
    {
        try {
            Cursor c = con.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external",
                            mplaylist),
                    new String[]{MediaStore.Audio.Media._ID}
                   ,  "is_music=1 AND title != ''"
                    , null, null);

            if (c != null) {
                int count = 0;
                if (c.moveToFirst()) {
                    count = c.getCount();
                }
                c.close();
                return count;
            }
        }
        catch (Exception exception){}
        return 0;
    }

    /**
     * Adds one entry for RecentAdded with the count of the songs it lists and id -2; it runs before
     * the loop, so it always comes first.
     */
    private static void makedefaultplayist(Context con)
    {
        try {
            Resources resources = con.getResources();

            // It lists every audio file, so its count is the media table's row count.
            Cursor c = con.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID}, null, null, null);
            int count = c != null ? c.getCount() : 0;
            if (c != null) {
                c.close();
            }
            mplaylist.add(new playlist(count,resources.getString(PlaylistType.RecentAdded.mtitle),PlaylistType.RecentAdded.mid));
        }catch (Exception e)
        {}

    }

    /**
     * Built-in playlist kinds, each pairing a negative id with a string resource for its title.
     */
    public enum PlaylistType {

        LastAdded(-1, R.string.playlist_last_added),
        RecentAdded(-2, R.string.playlist_recently_played),
        TopTrack(-3, R.string.playlist_top_tracks);

        public long mid;
        public int mtitle;
        PlaylistType(long id,int title){
            this.mid = id;
            this.mtitle = title;
        }
        /**
         * Linear search by id; for example, -3 gives TopTrack, and an id with no match gives null.
         */
        public static PlaylistType getTypeyid(long idv)
        {
            for (PlaylistType playlistType : values())
            {
                if(playlistType.mid == idv)
                {
                    return playlistType;
                }
            }
            return null;
        }

    }


    /**
     * Same filter text as the one getSongCountForPlaylist writes inline.
     */
    public static final String MUSIC_ONLY_SELECTION = "is_music=1 AND title != ''";
}
