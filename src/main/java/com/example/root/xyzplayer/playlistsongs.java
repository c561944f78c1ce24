/*
 * Static helpers that read and edit MediaStore audio playlists and turn their rows into song
 * objects. getsongplaylist is the main reader. The value -2 lists every audio file in the media
 * table, and any other id reads that playlist's members in play order, first rewriting the
 * playlist when its rows look inconsistent. The other methods count members, add or remove tracks,
 * create playlists and find the favourites playlist. They share static fields such as the resolver
 * and the cursors, which every call overwrites, so nothing in them survives from one call to the
 * next.
 */
package com.example.root.xyzplayer;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.widget.Toast;

import java.util.ArrayList;

public class playlistsongs{
   static ContentResolver musicresolver;
   static Uri musicuri;
   static Cursor musicconsor;
   static ArrayList<song> arrayList;
    private static Context context;
    private static long mplaylistId;
    /**
     * Holds the member cursor from makeplaylistcursor. getsongplaylist closes and clears it, while
     * getfound reassigns it.
     */
    private static Cursor mcursor;
    public static ArrayList<song> getsongplaylist(Context mcontext,long playlist){
        ArrayList<song> msonglist=new ArrayList<>();
        context=mcontext;
        mplaylistId=playlist;
        arrayList=new ArrayList<>();
        musicresolver=mcontext.getContentResolver();
        musicuri= MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        musicconsor=musicresolver.query(musicuri,null,null,null,null);
        // Counts all members with no filter, whereas mcursor below keeps only music rows that have
        // a title. Comparing the two numbers detects a playlist that needs cleanup.
        int playlistcount=countplaylist(mcontext,mplaylistId);
        mcursor=makeplaylistcursor(context,mplaylistId);
        // -2 selects every audio file in the media table rather than the members of a playlist.
        if(playlist==-2){
            if(musicconsor!=null&&musicconsor.moveToFirst()){
                {
                    //get columns
                    int titlecolumn = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
                    int idcolumn = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
                    int artistcolumn = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST);
                    int time = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.Media.DURATION);
                    int album = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM);
                    int albumid = musicconsor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID);
                    int mlo = musicconsor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    //add songs to list
                    do {
                        // Each row becomes one song in table order, with its file path taken from
                        // the DATA column.
                        long id = musicconsor.getLong(idcolumn);
                        String title = musicconsor.getString(titlecolumn);
                        String aritist = musicconsor.getString(artistcolumn);
                        String dura = musicconsor.getString(time);
                        String albumi = musicconsor.getString(album);
                        long albumiid = musicconsor.getInt(albumid);
                        String loca = musicconsor.getString(mlo);
                        msonglist.add(new song(id, title, aritist, dura, albumi, albumiid, loca));
                    }
                    while (musicconsor.moveToNext());
                }
            }
        }else{
            if(mcursor!=null){
                boolean cleanup=false;
                // A member count that differs from the filtered row count marks the playlist for
                // rewriting; for example, 5 members but only 4 music rows.
                if(mcursor.getCount()!=playlistcount){
                    cleanup=true;
                }
                // Rows arrive sorted by play_order, so a repeated value shows up as two neighbours
                // with the same order, e.g. 0, 1, 1.
                if(!cleanup&&mcursor.moveToFirst()){
                    int playOrdercol=mcursor.getColumnIndexOrThrow("play_order");
                    int lastplayedorder=-1;
                    do{
                        int playorder=mcursor.getInt(playOrdercol);
                        if(playorder==lastplayedorder){
                            cleanup=true;
                            break;
                        }
                        lastplayedorder=playorder;
                    }while (mcursor.moveToNext());
                }
                if(cleanup){
                    // After the rewrite, the same cursor is read again below, so the result comes
                    // from its rows rather than from a new query.
                    cleanupplaylist(mcontext,mplaylistId,mcursor);
                }
                if(mcursor!=null){

                }
            }
            // Rewinds to the first row, because the checks above may have moved the cursor to its
            // end.
            if(mcursor!=null&&mcursor.moveToFirst()){
                do {
                    long id=mcursor.getLong(mcursor.getColumnIndexOrThrow("audio_id"));
                    String title=mcursor.getString(mcursor.getColumnIndexOrThrow("title"));
                    String artist=mcursor.getString(mcursor.getColumnIndexOrThrow("artist"));
                    String album=mcursor.getString(mcursor.getColumnIndexOrThrow("album"));
                    long albumid=mcursor.getLong(mcursor.getColumnIndexOrThrow("album_id"));
                    String duration=mcursor.getString(mcursor.getColumnIndexOrThrow("duration"));
                    // The file path is not in the member projection, so it is looked up separately
                    // in the media table for each song.
                    String data=searchfordata(mcontext,id);
                    msonglist.add(new song(id,title,artist,duration,album,albumid,data));
                }while (mcursor.moveToNext());
            }
            if(mcursor!=null){
                // Closed here because the caller only receives the built list, never the cursor.
                mcursor.close();
                mcursor=null;
            }
        }
        if(musicconsor!=null){
            // Only the -2 list reads it, and the songs hold copies of its values.
            musicconsor.close();
        }
        return  msonglist;
    }

    /**
     * Rewrites a playlist in one batch. The first operation deletes every member, then each cursor
     * row is inserted again with play_order equal to its row position, so the orders become 0, 1,
     * 2 with no gaps or repeats. Rows absent from the cursor, such as non-music members, are not
     * reinserted.
     */
    private static void cleanupplaylist(Context context, long playlistid, Cursor cursor) {
        int idcol=cursor.getColumnIndexOrThrow("audio_id");
        Uri uri=MediaStore.Audio.Playlists.Members.getContentUri("external",playlistid);
        ArrayList<ContentProviderOperation> ops=new ArrayList<>();
        ops.add(ContentProviderOperation.newDelete(uri).build());
        if(cursor.moveToFirst()&&cursor.getCount()>0){
            do {
                ContentProviderOperation.Builder builder=ContentProviderOperation.newInsert(uri).withValue("play_order",cursor.getPosition()).withValue("audio_id",cursor.getLong(idcol));
                // Yielding is allowed after every 100th insert, at positions 99, 199 and so on,
                // which lets the provider pause the batch between them.
                if((cursor.getPosition()+1)%100==0){
                    builder.withYieldAllowed(true);
                }
                ops.add(builder.build());
            }while (cursor.moveToNext());
        }
        try{
            // Batch errors are swallowed, so the caller is never told whether the rewrite took
            // effect.
            context.getContentResolver().applyBatch("media",ops);
        }catch (RemoteException| OperationApplicationException e){

        }

    }

    /**
     * Returns the raw member count of a playlist, or 0 when the query returns no cursor; the
     * cursor is closed even when an exception is thrown.
     */
    public static int countplaylist(Context context, long playlist) {
        Cursor c=null;
        try{
            c=context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist), new String[]{
                            MediaStore.Audio.Media._ID}
                    , null, null, null);
            if(c==null){
                return 0;
            }
            return c.getCount();
        }finally {
            if(c!=null){
                c.close();
            }
        }
    }

    /**
     * Queries a playlist's members joined with their audio columns, keeps only rows marked as
     * music with a non-empty title, and orders them by play_order. The caller owns the returned
     * cursor, which may be null, and must close it.
     */
    public static final Cursor makeplaylistcursor(final Context context,final Long playlistid) {
        StringBuilder SELECTION=new StringBuilder();
        SELECTION.append(MediaStore.Audio.Media.IS_MUSIC+"=1");
        SELECTION.append(" AND "+MediaStore.Audio.Media.TITLE+"!=''");
        Cursor c=context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external",playlistid),new String[]{MediaStore.Audio.Playlists.Members._ID,MediaStore.Audio.Playlists.Members.AUDIO_ID,MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.TRACK, MediaStore.Audio.Playlists.Members.PLAY_ORDER},SELECTION.toString(),null,MediaStore.Audio.Playlists.Members.PLAY_ORDER);
        return c;
    }

    /**
     * Adds one track unless getfound already sees it among the music members. The new play_order
     * is id + count + 1, where count is the raw member count, so id 0 with 5 members gives 6. The
     * confirmation toast is shown before the insert runs.
     */
    public static void insertsongtoplaylist(long mplaylistId, song mson, Context context,int id,String playlistname) {
        musicresolver=context.getContentResolver();
        boolean found=getfound(context,mplaylistId,mson.getId());
        if(!found){
            Uri adduri=MediaStore.Audio.Playlists.Members.getContentUri("external",mplaylistId);
            int count=countplaylist(context,mplaylistId);
            ContentValues contentValues=new ContentValues();
            contentValues.put("play_order",id+count+1);
            contentValues.put("audio_id",mson.getId());
            Toast.makeText(context,mson.getTitle()+" is Added to "+playlistname,Toast.LENGTH_SHORT).show();
            musicresolver.insert(adduri,contentValues);
        }else{
            Toast.makeText(context,mson.getTitle()+" is Already Existed in "+playlistname,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a playlist with the given name. An existing playlist whose name matches, ignoring
     * case, is deleted first, so the new one replaces it. An exception at any step skips the
     * remaining steps, including the toast.
     */
    public static void addplaylist(String name, Context context) {
        try{
            musicresolver=context.getContentResolver();
            Uri playlist=MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
            Cursor c=musicresolver.query(playlist,new String[]{"*"},null,null,null);
            long playlistId= 0;
            if(c.moveToFirst())
            do{
                String plname=c.getString(c.getColumnIndex("name"));
                if(plname.equalsIgnoreCase(name)){
                    playlistId=c.getLong(c.getColumnIndex("_id"));
                    break;
                }
            }while (c.moveToNext());
            c.close();
            if(playlistId!=0){
                Uri deleteUri= ContentUris.withAppendedId(playlist,playlistId);
                musicresolver.delete(deleteUri,null,null);
            }

                ContentValues v1=new ContentValues();
                v1.put("name",name);
                v1.put("date_modified",System.currentTimeMillis());
                musicresolver.insert(playlist,v1);
            Toast.makeText(context,"New Playlist is created",Toast.LENGTH_SHORT).show();

        }catch (Exception e){

        }
    }

    /**
     * Scans all playlists and returns the id of the first one named Favorites or Favourite,
     * ignoring case. Returns 0 when none matches or when an exception is caught.
     */
    public static long getIdforFavorite(Context context) {
        long myid=0;
        try{
            musicresolver=context.getContentResolver();
            Uri playlisturi=MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
            Cursor con=musicresolver.query(playlisturi,new String[]{"*"},null,null,null);
            con.moveToFirst();
            if(con.getColumnCount()>0){
                do{
                    String name=con.getString(con.getColumnIndex("name"));
                    if(name.equalsIgnoreCase("Favorites")||name.equalsIgnoreCase("Favourite")){
                        myid=con.getLong(con.getColumnIndex("_id"));
                        break;
                    }
                }while (con.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return myid;
    }

    /**
     * Finds the favourites playlist and reports whether any of its member rows has this audio id.
     * The member count is checked before reading, because moveToFirst on an empty cursor leaves no
     * row to read.
     */
    public static boolean isfavorite(Context con, long id){
        boolean found=false;
        try{
            musicresolver=con.getContentResolver();
            long playlistid=getIdforFavorite(con);
            Uri playlisturi=MediaStore.Audio.Playlists.Members.getContentUri("external",playlistid);
            int countplaylist=countplaylist(con,playlistid);
            Cursor cursor=musicresolver.query(playlisturi,new String[]{"*"},null,null,null);
            cursor.moveToFirst();
            if(countplaylist>0){
                do{
                    long mid=cursor.getLong(cursor.getColumnIndex("audio_id"));
                    if(mid==id){
                        return  true;
                    }

                }while(cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  found;

    }

    /**
     * Deletes every member row of the playlist that holds this audio id. Returns true when at
     * least one row was removed, and false on an exception.
     */
    public static boolean removetrackfromplaylist(Context context, long playlistid, long id) {
        boolean value=false;
        try{
            musicresolver=context.getContentResolver();
            Uri playlisturi=MediaStore.Audio.Playlists.Members.getContentUri("external",playlistid);
            int number=musicresolver.delete(playlisturi,"audio_id=?",new String[]{Long.toString(id)});
            if(number>0){
                value=true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Walks the whole media table row by row until _ID equals id, and returns that row's DATA
     * path. If no row has the id, the result is an empty string. The cursor is its own and is
     * closed before returning.
     */
    private static String searchfordata(Context mcontext, long id) {
        musicresolver=mcontext.getContentResolver();
        musicuri= MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor musicconsor=musicresolver.query(musicuri,null,null,null,null);
        String location="";
        if(musicconsor!=null&&musicconsor.moveToFirst()){
            {
                //get columns
                int idcolumn = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
                int mlo = musicconsor.getColumnIndex(MediaStore.Audio.Media.DATA);
                //find the file path of the song with this id
                do {
                    long ids=musicconsor.getLong(idcolumn);
                    if(ids==id){
                        location=musicconsor.getString(mlo);
                        break;
                    }

                }
                while (musicconsor.moveToNext());
            }
        }
        if(musicconsor!=null){
            musicconsor.close();
        }
        return  location;
    }

    /**
     * Checks membership through makeplaylistcursor, so only music members with a title count. The
     * cursor is kept in the shared mcursor field.
     */
    public static boolean getfound(Context context,long mplaylistid,long id) {
        boolean found=false;
        mcursor=makeplaylistcursor(context,mplaylistid);
        if(mcursor!=null){
            if(mcursor!=null&&mcursor.moveToFirst()){
                do {
                    long ids=mcursor.getLong(mcursor.getColumnIndexOrThrow("audio_id"));
                    if(ids==id){
                        found=true;
                        break;
                    }
                }while (mcursor.moveToNext());
            }
        }

        return  found;
    }

    /**
     * Inserts the songs one by one, pairing msong[i] with ids[i], so ids needs at least as many
     * entries as msong. Each insert repeats the duplicate check and shows its own toast.
     */
    public static void addsongstoplaylist(Context mcontext, song[] msong, int[] ids, long mplaylist, String name) {
        musicresolver=mcontext.getContentResolver();
        int counter=0;
        while(msong.length>counter){
            insertsongtoplaylist(mplaylist,msong[counter],mcontext,ids[counter],name);
            counter++;
        }
    }
}
