/*
 * Static helpers that query the Android media store for the genres, the songs in one genre and the
 * song count of one genre. Results go into two static lists that every call clears and refills, so
 * a list returned earlier changes when the same method runs again. The cursor fields are shared
 * the same way; each call closes its cursor once read. Errors are printed, and whatever the list
 * holds at that point is returned.
 */
package com.example.root.xyzplayer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

// loader for the genre
public class genreloader  {

    // arraylist
    private static ArrayList<genre> mgenre=new ArrayList<>();
    // cursor to get the cursor
    private static Cursor mediacursor;
    // projection
    private static String[] mediaprojection={
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Artists.ARTIST,
            MediaStore.Audio.AlbumColumns.ALBUM,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATA};
    // arraylist for song
    private static ArrayList<song> msong=new ArrayList<>();
    // cursor for the song
    private static Cursor generocursor;
    /**
     * Only the name and id of each genre are read from the genres table.
     */
    private static String[] genreprojection={
            MediaStore.Audio.GenresColumns.NAME,
            MediaStore.Audio.Genres._ID};

    // get all the genres
    public static  ArrayList<genre> getgenre(Context context) {
        try {
            // clear the arraylist
            mgenre.clear();
            //get the cursor
            mediacursor = context.getContentResolver().query(
                    MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                    genreprojection,
                    null,
                    null,
                    null);
            // When query returns null, this line throws; the exception is printed and an empty
            // list is returned.
            int title_column_index=mediacursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);
            int id_column_index=mediacursor.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID);
            if (mediacursor.moveToFirst()) {

                do {
                    long idd=mediacursor.getLong(id_column_index);
                    String name=mediacursor.getString(title_column_index);
                    // Every genre gets the fixed count 2. A counted value comes from numoftrack,
                    // which genreadapter uses for display.
                    int no_of_trak=2;

                    mgenre.add(new genre(idd,name,no_of_trak));
                }while (mediacursor.moveToNext());
            }
            mediacursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mgenre;

    }
    //get the genre list
    public static ArrayList<song> getgenrelist(Context con,long id)
    {
        try {
            // clear the arraylist
            msong.clear();

            // The Members URI on the external volume lists the audio rows that belong to this
            // genre id.
            Uri muri = MediaStore.Audio.Genres.Members.getContentUri("external",id);
            generocursor = con.getContentResolver().query(muri,mediaprojection,null,
                    null,
                    null);
            // A null cursor, or one with no rows, leaves the cleared list empty.
            if(generocursor!=null && generocursor.moveToFirst())
            {
//get the columns
                int titlecolumn = generocursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                // getColumnIndex gives -1 for a missing column instead of throwing. The ARTIST and
                // ALBUM constants used here name the same columns the projection asked for.
                int idcolumn = generocursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int artistcolumn = generocursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
                int time = generocursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);
                int album = generocursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM);
                int albumid = generocursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int data = generocursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                //add them to the arraylist
                do {
                    long ids = generocursor.getLong(idcolumn);
                    String title = generocursor.getString(titlecolumn);
                    String aritist = generocursor.getString(artistcolumn);
                    // The duration is read as text and passed to song that way.
                    String dura = generocursor.getString(time);
                    String albumi = generocursor.getString(album);
                    long albumiid = generocursor.getInt(albumid);
                    String mdata = generocursor.getString(data);
                    msong.add(new song(ids,title,aritist,dura,albumi,albumiid,mdata));

                }while (generocursor.moveToNext());

            }
            if(generocursor!=null)
                generocursor.close();
        }
        catch (Exception ax)
        {
            ax.printStackTrace();
        }
        return msong;
    }

    public static int numoftrack(Context con,long id)
    {
        try
        {
            //set the path to the each genre
            Uri muri = MediaStore.Audio.Genres.Members.getContentUri("external",id);
            generocursor=con.getContentResolver().query(muri,mediaprojection,null,null,null);
            // The count is the number of member rows, for example 3 for a genre with three songs.
            // A null cursor or an exception gives 0.
            if(generocursor!=null) {
                int count=generocursor.getCount();
                generocursor.close();
                return count;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return 0;
    }

}
