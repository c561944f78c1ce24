/*
 * Stands in for Android's media scanner and, through Robolectric's MediaPlayer shadow, its audio decoder:
 * reads a file's tags and duration with jaudiotagger into MediaProvider (ids of artists, albums and genres
 * shared by name, embedded art saved as the album's art file), registers the song's content URI as playable,
 * and answers MediaScannerConnection.scanFile (a changed file is read again, a deleted one leaves the store).
 */
package device;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;
import org.jaudiotagger.tag.reference.GenreTypes;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Objects;

@Implements(MediaScannerConnection.class)
public class MediaScanner {

    /**
     * Scans each path at once on the calling thread and calls the callback before scanFile
     * returns, whereas Android connects to its scanner service and reports each path later from
     * another thread; mimeTypes is ignored here.
     */
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = scan(new File(path));
            if (callback != null) callback.onScanCompleted(path, uri);
        }
    }

    /** Scans one file as the device would; returns its content URI, or null when it is gone or not media. */
    public static Uri scan(File file) {
        MediaProvider store = (MediaProvider) ShadowContentResolver.getProvider(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        SQLiteDatabase db = store.db;
        String[] path = {file.getAbsolutePath()};
        if (!file.exists()) {
            db.delete("audio", "_data=?", path);
            db.delete("images", "_data=?", path);
            return null;
        }
        // Images get only a row holding their path, without the size, dates and other metadata
        // that Android's scanner records.
        if (file.getName().matches("(?i).*\\.(jpe?g|png|gif|bmp)")) {
            long id = id(db, "images", "_data", path[0], new ContentValues());
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }
        AudioFile audio;
        try {
            audio = AudioFileIO.read(file);
        } catch (Exception notAudio) {
            return null;
        }
        Tag tag = audio.getTag();
        AudioHeader header = audio.getAudioHeader();
        int duration = header instanceof MP3AudioHeader
                ? (int) (((MP3AudioHeader) header).getPreciseTrackLength() * 1000) : header.getTrackLength() * 1000;
        ContentValues v = new ContentValues();
        v.put("_data", path[0]);
        v.put("title", field(tag, FieldKey.TITLE, file.getName().replaceFirst("\\.[^.]*$", "")));
        v.put("duration", duration);
        // Every audio file is marked as music here, even in folders such as ringtones,
        // notifications or alarms, which Android's scanner does not mark as music.
        v.put("is_music", 1);
        v.put("track", number(field(tag, FieldKey.TRACK, "")));
        v.put("year", number(field(tag, FieldKey.YEAR, "")));
        v.put("composer", field(tag, FieldKey.COMPOSER, null));
        v.put("date_modified", file.lastModified() / 1000);
        long artistId = id(db, "artists", "artist", field(tag, FieldKey.ARTIST, MediaStore.UNKNOWN_STRING), new ContentValues());
        ContentValues album = new ContentValues();
        album.put("artist_id", artistId);
        long albumId = id(db, "albums", "album", field(tag, FieldKey.ALBUM, file.getParentFile().getName()), album);
        v.put("artist_id", artistId);
        v.put("album_id", albumId);
        String genre = field(tag, FieldKey.GENRE, null);
        // An ID3 code such as "(13)" is stored as its genre's name, as the device's scanner does.
        if (genre != null && genre.matches("\\(\\d{1,3}\\)"))
            genre = Objects.toString(GenreTypes.getInstanceOf().getValueForId(Integer.parseInt(genre.replaceAll("\\D", ""))), genre);
        v.put("genre_id", genre == null ? null : id(db, "genres", "name", genre, new ContentValues()));
        long id;
        try (Cursor c = db.query("audio", new String[]{"_id"}, "_data=?", path, null, null, null)) {
            id = c.moveToFirst() ? c.getLong(0) : -1;
        }
        if (id < 0) {
            v.put("date_added", System.currentTimeMillis() / 1000);
            id = db.insert("audio", null, v);
        } else {
            db.update("audio", v, "_id=?", new String[]{Long.toString(id)});
        }
        Artwork art = tag == null ? null : tag.getFirstArtwork();
        if (art != null) {
            File out = new File(store.getContext().getFilesDir(), "albumart/" + albumId);
            try {
                out.getParentFile().mkdirs();
                Files.write(out.toPath(), art.getBinaryData());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            ContentValues a = new ContentValues();
            a.put("album_id", albumId);
            a.put("_data", out.getPath());
            db.insertWithOnConflict("album_art", null, a, SQLiteDatabase.CONFLICT_REPLACE);
        }
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(store.getContext(), uri),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        return uri;
    }

    /** The _id of the row whose column holds value, inserting it (with the values in row) when there is none. */
    private static long id(SQLiteDatabase db, String table, String column, String value, ContentValues row) {
        try (Cursor c = db.query(table, new String[]{"_id"}, column + "=?", new String[]{value}, null, null, null)) {
            if (c.moveToFirst()) return c.getLong(0);
        }
        row.put(column, value);
        return db.insert(table, null, row);
    }

    private static String field(Tag tag, FieldKey key, String fallback) {
        try {
            String value = tag == null ? null : tag.getFirst(key);
            return value == null || value.trim().isEmpty() ? fallback : value.trim();
        } catch (RuntimeException unsupported) {
            return fallback;
        }
    }

    private static Integer number(String text) {
        String digits = text.replaceFirst("^\\D*(\\d*).*$", "$1");
        return digits.isEmpty() ? null : Integer.valueOf(digits);
    }
}
