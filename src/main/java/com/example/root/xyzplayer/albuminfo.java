/*
 * Edits the album-level tags (album, artist, year, genre) and artwork of every song of an album.
 * It is the song tag screen opened on the album's first song, with the per-song fields hidden and
 * an update that writes the non-empty fields to each file and rescans them all.
 */
package com.example.root.xyzplayer;

import android.app.ProgressDialog;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.xyzplayer.R;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;

import java.io.File;
import java.util.ArrayList;

public class albuminfo extends editinfo {
    /**
     * The album's songs from the "songs" extra; the first one seeds the form and updatedata
     * rewrites every one of them.
     */
    ArrayList<song> msongs;
    /**
     * Defaults to 0 when the extra is absent; it is used only with the picked image's path in
     * updateAlbumMediaStore.
     */
    long albumid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extra must hold a non-empty list, since get(0) on the next line needs a first song.
        msongs = (ArrayList<song>) getIntent().getSerializableExtra("songs");
        albumid = getIntent().getLongExtra("albumid", 0);
        // editinfo fills the fields and the header from the song in the "song" extra.
        getIntent().putExtra("song", msongs.get(0));
        // Runs after the extra is in place so editinfo reads the first song; the hiding and the
        // title come after it because editinfo sets up and fills the fields here.
        super.onCreate(savedInstanceState);
        // Title, track and disc are per-song tags, and updatedata's key list never writes them.
        etitle.setVisibility(View.GONE);
        etrack.setVisibility(View.GONE);
        edisc.setVisibility(View.GONE);
        ((CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar)).setTitle(ealbum.getText());
    }

    @Override
    public void updatedata() {
        // Shown on the UI thread before the worker starts; the final true makes it cancelable.
        pdialog = ProgressDialog.show(this, "Updating Album", "Please wait...", true, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // keys and fields are parallel: keys[k] is written from fields[k].
                FieldKey[] keys = {FieldKey.ALBUM, FieldKey.ARTIST, FieldKey.YEAR, FieldKey.GENRE};
                EditText[] fields = {ealbum, eartist, eyear, egenre};
                String[] paths = new String[msongs.size()];
                try {
                    for (int i = 0; i < paths.length; i++) {
                        paths[i] = msongs.get(i).getpath();
                        // A failure for any song, such as a deleted file, jumps to the catch:
                        // songs before it stay rewritten, later ones are untouched and nothing is
                        // rescanned.
                        AudioFile f = AudioFileIO.read(new File(paths[i]));
                        Tag tag = f.getTagOrCreateAndSetDefault();
                        for (int k = 0; k < keys.length; k++) {
                            // A blank field leaves each song's own value, so an empty year keeps
                            // every song's year as it was.
                            if (!fields[k].getText().toString().isEmpty()) {
                                tag.setField(keys[k], fields[k].getText().toString());
                            }
                        }
                        // The old artwork is deleted first, so each file keeps only the picked
                        // image.
                        if (imagefile != null && imagefile.exists()) {
                            tag.deleteArtworkField();
                            tag.setField(Artwork.createArtworkFromFile(imagefile));
                        }
                        AudioFileIO.write(f);
                    }
                    // Runs once, after every file is written, with the album id rather than per
                    // song.
                    if (imagefile != null && imagefile.exists()) {
                        updateAlbumMediaStore(albumid, imagefile.getPath());
                    }
                    // The listener runs once per scanned path, and each run posts the dialog's
                    // dismissal.
                    MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pdialog.dismiss();
                                }
                            });
                        }
                    });
                    // Posted right after the scan is requested, so "Done" can appear before the
                    // dialog closes.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Done", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pdialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Unable to update: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
}
