/*
 * Stands in for Android's media store (the MediaProvider behind authority "media"), which Robolectric lacks:
 * audio, albums, artists, genres, playlists and album art on SQLite, filled by MediaScanner. Each URI maps to a
 * table or view; the caller's projection, selection and sort order run on it as SQL.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaProvider extends ContentProvider {
    /** URI pattern, view it is read from, condition on the id in the URI, table it is written to. */
    private static final String[][] URIS = {
            {"*/audio/media", "audio_v", null},
            {"*/audio/media/#", "audio_v", "_id=?"},
            {"*/audio/albums", "album_v", null},
            {"*/audio/artists", "artist_v", null},
            {"*/audio/artists/#/albums", "album_v", "_id IN (SELECT album_id FROM audio WHERE artist_id=?)"},
            {"*/audio/genres", "genre_v", null},
            {"*/audio/genres/#/members", "genre_m", "genre_id=?"},
            {"*/audio/playlists", "playlists", null, "playlists"},
            {"*/audio/playlists/#", "playlists", "_id=?", "playlists"},
            {"*/audio/playlists/#/members", "playlist_m", "playlist_id=?", "playlist_map"},
            {"*/audio/albumart", "album_art", null, "album_art"},
            {"*/audio/albumart/#", "album_art", "album_id=?", "album_art"},
            {"*/images/media/#", "images", "_id=?"}};
    private static final String AUDIO = "_data, title, duration, is_music, track, year, composer, date_added,"
            + " date_modified, artist_id, artist, album_id, album, genre_id";
    /**
     * Each song gets at most one genre_id, so genre_m lists a song under one genre only, while
     * Android's media store keeps a separate genre map that can hold several genres per song.
     * artist_key here is only lower(artist); Android builds its keys with MediaStore.Audio.keyFor,
     * which also drops leading articles such as "the" and some punctuation, so sorting on it can
     * differ.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE artists(_id INTEGER PRIMARY KEY, artist TEXT UNIQUE)",
            "CREATE TABLE albums(_id INTEGER PRIMARY KEY, album TEXT UNIQUE, artist_id INTEGER)",
            "CREATE TABLE genres(_id INTEGER PRIMARY KEY, name TEXT UNIQUE)",
            "CREATE TABLE audio(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, title TEXT, duration INTEGER,"
                    + " is_music INTEGER, track INTEGER, year INTEGER, composer TEXT, date_added INTEGER,"
                    + " date_modified INTEGER, artist_id INTEGER, album_id INTEGER, genre_id INTEGER)",
            "CREATE TABLE playlists(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date_modified INTEGER)",
            "CREATE TABLE playlist_map(_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER REFERENCES playlists"
                    + " ON DELETE CASCADE, audio_id INTEGER REFERENCES audio ON DELETE CASCADE, play_order INTEGER)",
            "CREATE TABLE album_art(album_id INTEGER PRIMARY KEY, _data TEXT)",
            "CREATE TABLE images(_id INTEGER PRIMARY KEY, _data TEXT UNIQUE)",
            "CREATE VIEW audio_v AS SELECT audio.*, artist, album FROM audio"
                    + " JOIN artists ON artists._id=audio.artist_id JOIN albums ON albums._id=audio.album_id",
            "CREATE VIEW album_v AS SELECT albums._id AS _id, album, artist, albums.artist_id AS artist_id,"
                    + " count(*) AS numsongs, min(year) AS minyear, max(year) AS maxyear, album_art._data AS album_art"
                    + " FROM albums JOIN artists ON artists._id=albums.artist_id JOIN audio ON audio.album_id=albums._id"
                    + " LEFT JOIN album_art ON album_art.album_id=albums._id GROUP BY albums._id",
            "CREATE VIEW artist_v AS SELECT artists._id AS _id, artist, lower(artist) AS artist_key,"
                    + " count(DISTINCT album_id) AS number_of_albums, count(*) AS number_of_tracks"
                    + " FROM artists JOIN audio ON audio.artist_id=artists._id GROUP BY artists._id",
            "CREATE VIEW genre_v AS SELECT _id, name FROM genres WHERE _id IN (SELECT genre_id FROM audio)",
            "CREATE VIEW genre_m AS SELECT *, _id AS audio_id FROM audio_v",
            "CREATE VIEW playlist_m AS SELECT playlist_map._id AS _id, audio_id, playlist_id, play_order, " + AUDIO
                    + " FROM playlist_map JOIN audio_v ON audio_v._id=audio_id"};
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    SQLiteDatabase db;
    /** Every cursor and file it handed out, so that a test can tell what the app left open. */
    private final List<Cursor> cursors = new ArrayList<>();
    private final List<ParcelFileDescriptor> files = new ArrayList<>();

    @Override
    public boolean onCreate() {
        for (int i = 0; i < URIS.length; i++) matcher.addURI("media", URIS[i][0], i);
        // The store lives in an in-memory database, so it starts empty for each provider set up
        // and keeps nothing across runs, unlike Android's on-disk store.
        db = SQLiteDatabase.create(null);
        db.setForeignKeyConstraintsEnabled(true);
        for (String sql : SCHEMA) db.execSQL(sql);
        return true;
    }

    private String[] match(Uri uri) {
        int i = matcher.match(uri);
        if (i < 0) throw new IllegalArgumentException("Unknown URI " + uri);
        return URIS[i];
    }

    private String[] writable(Uri uri) {
        String[] u = match(uri);
        if (u.length < 4) throw new UnsupportedOperationException("read-only " + uri);
        return u;
    }

    private static String where(String[] u, String selection) {
        return u[2] == null ? selection : selection == null ? u[2] : u[2] + " AND (" + selection + ")";
    }

    private static String[] args(String[] u, Uri uri, String[] args) {
        if (u[2] == null) return args;
        String[] all = new String[args == null ? 1 : args.length + 1];
        all[0] = uri.getPathSegments().get(3);
        if (args != null) System.arraycopy(args, 0, all, 1, args.length);
        return all;
    }

    /** A URI it does not know (such as playlists/-2/members: # takes digits only) gives no cursor. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int i = matcher.match(uri);
        if (i < 0) return null;
        String[] u = URIS[i];
        Cursor c = db.query(u[1], projection, where(u, selection), args(u, uri, selectionArgs), null, null, sortOrder);
        cursors.add(c);
        return c;
    }

    /** How many of the cursors and files it handed out are still open. */
    public int open() {
        int open = 0;
        for (Cursor c : cursors) if (!c.isClosed()) open++;
        for (ParcelFileDescriptor f : files) if (f.getFileDescriptor().valid()) open++;
        return open;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] u = writable(uri);
        ContentValues v = new ContentValues(values);
        if (u[3].equals("playlist_map")) v.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
        long id = db.insertWithOnConflict(u[3], null, v, SQLiteDatabase.CONFLICT_REPLACE);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] u = writable(uri);
        return db.delete(u[3], where(u, selection), args(u, uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update fails here, while Android's media store accepts updates, for example to a
        // playlist's name or a member's play_order.
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI, while Android's media store returns one for each kind
        // of URI, such as the audio directory and audio item types.
        return null;
    }

    /** Opens the file named in the _data column of the URI's row (album art, an audio file, an image). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (c == null || !c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            ParcelFileDescriptor file = ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
            files.add(file);
            return file;
        }
    }
}
