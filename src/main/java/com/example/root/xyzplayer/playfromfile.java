/*
 * Opens a song handed to the app by another app through a VIEW intent and forwards it to the
 * nowplaying screen. For a file URI it walks every external audio row in MediaStore for one whose
 * stored path equals the URI path; for a content URI it queries that URI itself and reads its
 * first row. The found song becomes a one-item list written to sharepref, which nowplaying reads
 * back on start. The exception is a song that is already the stored current one: then the stored
 * position, play state and list are passed on instead. Later VIEW intents go through
 * IntentHandler, which only reports the URI scheme.
 */
package com.example.root.xyzplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

public class playfromfile extends AppCompatActivity {

    sharepref pref;
    ContentResolver resolver;
    Uri uri;
    Cursor musiccursor;
    /**
     * Details of the matched row, shared by both scheme branches to build one song.
     */
    String songtitle, artist, album,duration;
    long songid, albumid;
    /**
     * One-song list built from the opened file; stays empty when nothing matches.
     */
    ArrayList<song> filesong;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri data = intent.getData();
        filesong = new ArrayList<>();
        String action = intent.getAction();
        pref = new sharepref(this);
        resolver = getContentResolver();
        // Projection order matters: index 0 (DATA, the file path) is what the file branch
        // compares, and indexes 1 to 6 are read back by position below.
        String[] filepathcolumn = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.
                _ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM};


    // Only VIEW intents that carry a URI do anything; any other launch leaves an empty activity.
    if ( (data != null) && (action != null) ) {
        if (action.equalsIgnoreCase(Intent.ACTION_VIEW)) {
            String filename = null;
            if (intent.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_FILE))
            {
                filename = data.getPath();
                try {
                    // The file path is not a MediaStore key, so the whole external audio table is
                    // fetched and walked in order.
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    musiccursor = resolver.query(uri, filepathcolumn, null, null, null);
                    musiccursor.moveToFirst();
                        int columnindex = musiccursor.getColumnIndex(filepathcolumn[0]);
                        // Id and title use getColumnIndexOrThrow, so a missing column raises an
                        // exception that the catch below absorbs, and nothing is launched.
                        int columnid = musiccursor.getColumnIndexOrThrow(filepathcolumn[1]);
                        int columntitle = musiccursor.getColumnIndexOrThrow(filepathcolumn[2]);
                        int columnalbumid = musiccursor.getColumnIndex(filepathcolumn[3]);
                        int columnduration = musiccursor.getColumnIndex(filepathcolumn[4]);
                        int columnartist = musiccursor.getColumnIndex(filepathcolumn[5]);
                        int columnalbum = musiccursor.getColumnIndex(filepathcolumn[6]);

                            // Stops at the first row whose path equals the URI path exactly, so
                            // the song is added at most once.
                            do {
                                filename = musiccursor.getString(columnindex);
                                if(filename.contentEquals(data.getPath()))
                                {
                                    songid = musiccursor.getLong(columnid);
                                    songtitle = musiccursor.getString(columntitle);
                                    albumid = musiccursor.getLong(columnalbumid);
                                    duration = musiccursor.getString(columnduration);
                                    artist = musiccursor.getString(columnartist);
                                    album = musiccursor.getString(columnalbum);
                                    filesong.add(new song(songid, songtitle, artist, duration, album, albumid, filename));

                                    break;
                                }

                            }while (musiccursor.moveToNext());

                    musiccursor.close();
                    // nowplaying loads its list from sharepref, so writing filesong before
                    // starting it makes the opened song the only entry, picked at position 0.
                    // A path with no row leaves the stored list and starts nothing.
                    if(filesong.size() >0) {
                        Intent mintent = new Intent(this, nowplaying.class);
                        mintent.putExtra("songid", 0);
                        mintent.putExtra("currentposn", 0);
                        mintent.putExtra("mylist", filesong);
                        pref.setAllsong(filesong);
                        startActivity(mintent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Unable to Play File", Toast.LENGTH_SHORT).show();
                }
            }
            else if((intent.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT))){
                Cursor cursor = null;
                try {
                    // The content URI is queried with the same projection, and only its first row
                    // is read.
                    cursor = getContentResolver().query(data,filepathcolumn,null,null,null);
                    cursor.moveToFirst();
                    int columnindex = cursor.getColumnIndex(filepathcolumn[0]);
                    int columnid = cursor.getColumnIndexOrThrow(filepathcolumn[1]);
                    int columntitle = cursor.getColumnIndexOrThrow(filepathcolumn[2]);
                    int columnalbumid = cursor.getColumnIndex(filepathcolumn[3]);
                    int columnduration = cursor.getColumnIndex(filepathcolumn[4]);
                    int columnartist = cursor.getColumnIndex(filepathcolumn[5]);
                    int columnalbum = cursor.getColumnIndex(filepathcolumn[6]);

                    filename = cursor.getString(columnindex);
                    songid = cursor.getLong(columnid);
                    songtitle = cursor.getString(columntitle);
                    albumid = cursor.getLong(columnalbumid);
                    duration = cursor.getString(columnduration);
                    artist = cursor.getString(columnartist);
                    album = cursor.getString(columnalbum);
                    filesong.add(new song(songid, songtitle, artist, duration, album, albumid, filename));

                    cursor.close();
                    if(filesong.size() >0)
                    {
                        Intent mintent = new Intent(this, nowplaying.class);
                        int current = pref.getplayingid();
                        int currentpo = pref.getcurrentposition();
                        boolean playing = pref.getisplaying();
                        ArrayList<song> currentsong;
                        // A match with the stored song id means this song is already the current
                        // one. nowplaying then gets the stored playing index, position and play
                        // state plus the shuffle or full list; a stored position above 0 sends it
                        // down its resume path.
                        if (songid == pref.getidinlong()) {
                            if (pref.getshuffle()) {
                                currentsong = pref.getshufflelist();
                            } else {
                                currentsong = pref.getAllsongs();
                            }

                            mintent.putExtra("songid", current);
                            mintent.putExtra("currentposn", currentpo);
                            mintent.putExtra("isplaying", playing);
                            mintent.putExtra("mylist", currentsong);
                        }
                        else
                            {
                                // Otherwise the one-song list replaces the stored list. For
                                // example, a different song arrives as index 0 with position 0,
                                // which sends nowplaying down its fresh-start path.
                                mintent.putExtra("songid", 0);
                                mintent.putExtra("currentposn", 0);
                                mintent.putExtra("mylist", filesong);
                                pref.setAllsong(filesong);
                            }
                        startActivity(mintent);
                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                    if (cursor != null) {
                        cursor.close();
                    }
                    Toast.makeText(this, "Unable to Play File", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    }

    /**
     * When Android delivers a new intent to this existing activity, it arrives here rather than in
     * onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * A null URI or scheme makes the handler throw IOException, which is swallowed here, so such
     * intents have no effect.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            try {
                IntentHandler mhandler = new IntentHandler(this);
                    mhandler.onActionView(intent);
            }catch (IOException e){

            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means the activity never stays behind nowplaying; losing the
        // foreground by any route ends it.
        finish();
        // only the file scheme opens this cursor
        if (musiccursor != null) {
            musiccursor.close();
        }
    }

    /**
     * Dispatches a VIEW intent on its URI scheme; each handler only shows a toast naming the
     * source.
     */
    class IntentHandler
    {

        private static final String TAG = "IntentHandler";

        Context context;
        private IntentHandler(Context mcontext) {
            context = mcontext;
        }
        void onActionView(@NonNull Intent mintent) throws IOException
        {
            Uri data = mintent.getData();
            if (data == null) throw new IOException("Intent data is null");
            String scheme = data.getScheme();
            if (scheme == null) throw new IOException("Uri scheme is null");
            switch (scheme) {
                case ContentResolver.SCHEME_FILE:
                    playfile(data);
                    break;
                case ContentResolver.SCHEME_CONTENT:
                    playcontent(data);
                    break;
                // Only the exact "http" scheme matches; other schemes such as https reach default
                // and do nothing.
                case "http":
                    playhttp(data);
                    break;
                default:

                    break;
            }
        }
        void playfile(Uri data)
        {
            Toast.makeText(context,"from file",Toast.LENGTH_SHORT).show();
        }
        void playcontent(Uri Data)
        {
            Toast.makeText(context,"from content",Toast.LENGTH_SHORT).show();
        }
        void playhttp(Uri data)
        {
            Toast.makeText(context,"from http",Toast.LENGTH_SHORT).show();

        }
    }

    }
