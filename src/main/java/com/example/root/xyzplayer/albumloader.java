/*
 * Reads audio tracks and albums from the Android MediaStore and turns cursor rows into song and
 * Album objects. getalbumlist queries the media table and keeps its resolver, URI and cursor in
 * static fields that each call overwrites. All album lookups go through makealbumcursor.
 * getAlbumForCursor and getalbum read its six-column projection by position, so the projection and
 * the readers must change together. getalbums joins a prefix search and a contains search up to a
 * limit; getAllAlbum and the id overload of getalbum use the same cursor path with no filter or an
 * _id filter.
 */
package com.example.root.xyzplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class albumloader {

    /**
     * Static state written anew by each getalbumlist call and read only inside that method.
     */
    static ContentResolver musicresolver;
    static Uri musicuri;
    static Cursor musicconsor;



    /**
     * An id of zero or less skips the album filter, so every row flagged as music is returned.
     * Example: id 7 gives IS_MUSIC !=0 and ALBUM_ID= 7, with the id written into the SQL text
     * rather than bound as an argument.
     */
    public static ArrayList<song> getalbumlist(Context c, long id) // parameter is context and id of album
    {
        musicresolver = c.getContentResolver();
        ArrayList<song> arrayList = new ArrayList<>();
        musicuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.IS_MUSIC + " !=0";
        if (id > 0) {
            selection = selection + " and " + MediaStore.Audio.Media.ALBUM_ID + "= " + id;

        }
        // Unsorted query; the list comes back in whatever order the provider yields. The cursor is
        // kept in a static field and closed once its rows are read.
        musicconsor = musicresolver.query(musicuri, null, selection, null, null); // Select of music
        // Indexes are found by column name because the null projection returns every column in the
        // provider's own order.
        int titlecolumn = musicconsor.getColumnIndex
                (MediaStore.Audio.Media.TITLE);
        int idcolumn = musicconsor.getColumnIndex
                (MediaStore.Audio.Media._ID);
        int artistcolumn = musicconsor.getColumnIndex
                (MediaStore.Audio.Media.ARTIST);
        int time = musicconsor.getColumnIndex
                (MediaStore.Audio.Media.DURATION);
        int album = musicconsor.getColumnIndex
                (MediaStore.Audio.Media.ALBUM);
        int albumid = musicconsor.getColumnIndex
                (MediaStore.Audio.Media.ALBUM_ID);
        int data = musicconsor.getColumnIndex
                (MediaStore.Audio.Media.DATA);


        // If an exception occurs part way through, the loop stops, but the songs already added are
        // still returned.
        try {
            while (musicconsor.moveToNext()) {           // E.G Title Id etc
                long songid = musicconsor.getLong(idcolumn);
                String title = musicconsor.getString(titlecolumn);
                String aritist = musicconsor.getString(artistcolumn);
                // Duration stays a string here; allsongadapter later parses it as milliseconds.
                String dura = musicconsor.getString(time);
                String albumi = musicconsor.getString(album);
                long albumiid = musicconsor.getInt(albumid);

                String mdata = musicconsor.getString(data);
                arrayList.add(new song(songid, title, aritist, dura, albumi, albumiid, mdata));



            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The close call comes after the catch, so it runs whether or not reading failed.
        musicconsor.close();


        return arrayList;
    }

    /**
     * Example: limit 5 with a prefix pass that finds 3 albums triggers the contains pass; if that
     * adds 4, the 7 results are cut to the first 5, which keeps prefix matches ahead of the rest.
     */
    public static List<Album> getalbums(Context context, String query, int limit)
    {
        List<Album> albumlist = getAlbumForCursor(makealbumcursor(context, MediaStore.Audio.AlbumColumns.ALBUM + " LIKE ?",new String[]{query + "%", }));
        if(albumlist.size() < limit)
        {
            // The leading "_" needs a character before the text, and NOT LIKE leaves out the titles
            // that start with the query, so the second pass does not repeat prefix hits.
            albumlist.addAll(getAlbumForCursor(makealbumcursor(context,MediaStore.Audio.AlbumColumns.ALBUM + " LIKE ? AND " + MediaStore.Audio.AlbumColumns.ALBUM + " NOT LIKE ?",new String[]{"%_" + query + "%", query + "%"})));
        }
        // subList returns a view backed by the combined list, not a copy.
        if(albumlist.size() >= limit)
        {albumlist = albumlist.subList(0,limit); }
        return  albumlist;


    }

    public static Album getalbum(Context context,long id)
    {
        // The id is bound as a string argument; when no row matches, the default-constructed Album
        // comes back.
        return getalbum(makealbumcursor(context,"_id=?",new String[]{String.valueOf(id)})); // get album from cursor

    }

    /**
     * The column order is fixed: 0 id, 1 album, 2 artist, 3 artist_id, 4 number of songs, 5 first
     * year, and the readers below fetch by these indexes. A null selection returns all albums; the
     * readers close the returned cursor.
     */
    public static Cursor makealbumcursor(Context context,String selection,String[] paramofString)

    {

        Cursor cursor=context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,new String[]{
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ARTIST,
                "artist_id",
                MediaStore.Audio.Albums.NUMBER_OF_SONGS,
                MediaStore.Audio.Albums.FIRST_YEAR
        },selection,paramofString,null);

        return cursor;

    }


    /**
     * Reads every row starting from the first; a null or empty cursor yields an empty list.
     */
    public static  List<Album> getAlbumForCursor(Cursor cursor) // get albums from cursor
    {
        ArrayList<Album> albumArrayList= new ArrayList<>();
        try {
            if(cursor != null && cursor.moveToFirst())
            {
                do{
                    albumArrayList.add(new Album(
                            cursor.getLong(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getLong(3),
                            cursor.getInt(4),
                            cursor.getInt(5)));
                } while (cursor.moveToNext());
            }
            if(cursor != null)
            {cursor.close();}

        }catch (Exception e)
        {
            e.printStackTrace();

        }

        return albumArrayList;
    }


    /**
     * Reads only the first row; with no rows, a null cursor or an exception while reading, the
     * default Album is returned.
     */
    public static Album getalbum(Cursor cursor) // Get first album from cursor
    {
        Album malbum= new Album();
        try {
            if(cursor != null && cursor.moveToFirst())
            {
                malbum= new Album(
                        cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getLong(3),
                        cursor.getInt(4),
                        cursor.getInt(5));
            }

        }catch(Exception e){
            e.printStackTrace();
            return malbum;
        }
        // Closing in its own try stops a failure to close from discarding the album already built.
        try{
            if(cursor !=null){
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();

        }
        return malbum;
    }


    public static List<Album> getAllAlbum(Context context) // Get all albums
    {
        return getAlbumForCursor(makealbumcursor(context,null,null));

    }



}
