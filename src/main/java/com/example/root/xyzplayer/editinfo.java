/*
 * Lets the user view and edit the tags of one song file. It takes a serialized song from the
 * launching Intent's "song" extra and fills the edit fields from the file's ID3v2 tag through
 * jaudiotagger, falling back to the song object's own title, artist and album. Album art is loaded
 * from the MediaStore album-art URI for the song's album id. The floating button opens a picker,
 * and the chosen image is kept in imagefile and previewed. The update menu item writes the
 * non-empty fields and any chosen artwork back to the file on a worker thread, then has the media
 * scanner rescan the path.
 */
package com.example.root.xyzplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.xyzplayer.R;

import java.io.File;
import java.io.FileDescriptor;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;

public class editinfo extends AppCompatActivity {
    ImageView malbumart;
    EditText ealbum, eartist, eyear, edisc, etrack, egenre, etitle;
    /**
     * Set from the Intent in onCreate; every read, write and art lookup uses its path and album
     * id.
     */
    private song msong;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    String seletedimagepath;
    /**
     * Stays null until onActivityResult receives a picked image; updatedata changes artwork only
     * when this is non-null and exists on disk.
     */
    File imagefile = null;
    /**
     * Created fresh on each update and dismissed by its Cancel button, when the media scan
     * completes or when the update fails.
     */
    ProgressDialog pdialog;
    Handler handler;
    FloatingActionButton fab;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infosong);
        Toolbar toolbar = findViewById(R.id.toolbar);
        malbumart = findViewById(R.id.albumart);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        fab = findViewById(R.id.fab);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Intent ii = getIntent();
        etitle = findViewById(R.id.songtitle);
        ealbum = findViewById(R.id.albumname);
        eartist = findViewById(R.id.artistname);
        eyear = findViewById(R.id.year);
        edisc = findViewById(R.id.dicno);
        etrack = findViewById(R.id.trackno);
        egenre = findViewById(R.id.genre);
        // msong must be read before dynamicToolColor and setvalue run, because both use its album
        // id and path.
        msong = (song) ii.getSerializableExtra("song");
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        dynamicToolColor();
        setvalue();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setimage();
            }
        });
    }

    private void dynamicToolColor()
    {
        // Opens the album-art URI for the song's album id read-only and decodes it; any failure,
        // such as an album with no art, leaves bming null.
        Bitmap bming = null;
        try
        {
            Uri back = Uri.parse("content://media/external/audio/albumart/");
            Uri uri = ContentUris.withAppendedId(back, msong.getAlbumid());
            ParcelFileDescriptor pd = getContentResolver().openFileDescriptor(uri, "r");
            if (pd != null) {

                FileDescriptor fd = pd.getFileDescriptor();
                bming = BitmapFactory.decodeFileDescriptor(fd);
                pd.close();
            }
        } catch (Exception e)
        {
        }
        // Found art is also passed to setblur.blur; otherwise the bundled musicid drawable is
        // decoded, so Palette always receives a non-null bitmap.
        if (bming != null)
        {
            setblur.blur(this, bming);

        } else {
            bming = BitmapFactory.decodeResource(getResources(), R.drawable.musicid);
        }
        // Palette generates asynchronously and calls back with the swatches; getDarkMutedColor
        // returns the theme primary colours when no dark muted swatch is found.
        Palette.from(bming).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                collapsingToolbarLayout.setContentScrimColor(palette.getDarkMutedColor(getResources().getColor(R.color.colorPrimary)));
                collapsingToolbarLayout.setStatusBarScrimColor(palette.getDarkMutedColor(getResources().getColor(R.color.colorPrimaryDark)));
                // setStatusBarColor needs API 21; clearing the translucent flag and enabling
                // system-bar background drawing lets the colour show. The colour is passed through
                // colorutil.ligthen with 0.2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(colorutil.ligthen(palette.getDarkMutedColor(getResources().getColor(R.color.colorPrimaryDark)), 0.2));
                }

            }
        });
    }

    public void setvalue()
    {
        try
        {
            Uri back = Uri.parse("content://media/external/audio/albumart/");
            Uri uri = ContentUris.withAppendedId(back, msong.getAlbumid());
            ParcelFileDescriptor pd = getContentResolver().openFileDescriptor(uri, "r");
            if (pd != null) {

                pd.close();
            }
        } catch (Exception e)
        {
        }


        try {
            // The cast accepts only MP3 files; any other format, or a read error, lands in the
            // catch, which toasts the exception message and leaves the fields unfilled.
            MP3File f = (MP3File) AudioFileIO.read(new File(msong.getpath()));
            Tag tag = f.getTag();
            // Fields come from the tag's first value per key; disc number is never read here, so
            // edisc always starts empty.
            if (f.hasID3v2Tag())
            {
                String title = tag.getFirst(FieldKey.TITLE);
                collapsingToolbarLayout.setTitle(title);
                String year = tag.getFirst(FieldKey.YEAR);
                etitle.setText(title);
                ealbum.setText(tag.getFirst(FieldKey.ALBUM));
                eartist.setText(tag.getFirst(FieldKey.ARTIST));
                eyear.setText((year));
                egenre.setText(tag.getFirst(FieldKey.GENRE));
                etrack.setText(tag.getFirst(FieldKey.TRACK));
            } else
            {
                etitle.setText((msong.getTitle()));
                eartist.setText(msong.getAritist());
                ealbum.setText(msong.getAlbum());
                collapsingToolbarLayout.setTitle(msong.getTitle());


            }
            // Even when an ID3v2 tag exists, an empty title replaces title, artist and album with
            // the song object's values. Example: a tag with artist but no title shows msong's
            // artist, not the tag's.
            if (etitle.getText().toString().isEmpty())
            {
                etitle.setText((msong.getTitle()));
                eartist.setText(msong.getAritist());
                ealbum.setText(msong.getAlbum());
                collapsingToolbarLayout.setTitle(msong.getTitle());
            }
            // Loads the same album-art URI through Glide, showing musicid while loading and when
            // no art exists.
            Glide.with(this).load("content://media/external/audio/albumart/" + msong.getAlbumid()).placeholder(R.drawable.musicid).error(R.drawable.musicid).into(malbumart);
        } catch (Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.infomenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void updatedata()
    {

        // The dialog's Cancel only dismisses it; the worker thread keeps running and still writes
        // the file.
        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Updating Song");
        pdialog.setMessage("Please wait...");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                pdialog.dismiss();
            }
        });
        pdialog.show();
        // Tag reading and writing happen on a new thread so file IO stays off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                File file = new File(msong.getpath());
                // Any exception from the sleep, the read, the field updates or the write is caught.
                // In that case neither the scan nor the "Done" toast happens; the dialog closes and
                // a toast tells the error.
                try
                {
                    Thread.sleep(500);
                    AudioFile f = AudioFileIO.read(file);
                    // Gives a tag even for an untagged file, so the setField calls always have a
                    // target.
                    Tag tag = f.getTagOrCreateAndSetDefault();
                    // Only non-empty fields are written, so clearing a field in the UI keeps the
                    // existing tag value.
                    if (!etitle.getText().toString().isEmpty())
                    {
                        tag.setField(FieldKey.TITLE, etitle.getText().toString());
                    }
                    if (!eartist.getText().toString().isEmpty())
                    {
                        tag.setField(FieldKey.ARTIST, eartist.getText().toString());
                    }
                    if (!ealbum.getText().toString().isEmpty())
                    {
                        tag.setField(FieldKey.ALBUM, ealbum.getText().toString());
                    }
                    if (!eyear.getText().toString().isEmpty())
                    {
                        tag.setField(FieldKey.YEAR, eyear.getText().toString());
                    }
                    if (!edisc.getText().toString().isEmpty())
                    {
                        tag.setField(FieldKey.DISC_NO, edisc.getText().toString());
                    }
                    if (!etrack.getText().toString().isEmpty())
                    {
                        tag.setField(FieldKey.TRACK, etrack.getText().toString());
                    }
                    if (!egenre.getText().toString().isEmpty())
                    {
                        tag.setField(FieldKey.GENRE, egenre.getText().toString());
                    }
                    // Existing artwork fields are deleted before the picked image is added. The
                    // MediaStore album-art entry for the album is then pointed at the image path,
                    // and the toolbar colours are recomputed.
                    if (imagefile != null && imagefile.exists())
                    {
                        Artwork artwork = Artwork.createArtworkFromFile(imagefile);
                        tag.deleteArtworkField();
                        tag.addField(artwork);
                        tag.setField(artwork);
                        updateAlbumMediaStore(msong.getAlbumid(), imagefile.getPath());
                        dynamicToolColor();
                    }

                    // Commits all tag changes to disk; the scan comes after so MediaStore reads
                    // the updated tags.
                    AudioFileIO.write(f);
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{msong.getpath()}, new String[]{"audio/mp3", "*/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                        @Override
                        public void onMediaScannerConnected() {

                        }

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // The scan callback is the normal point where the progress dialog
                            // closes and the collapsing title takes the edited title. It comes on
                            // another thread, so the views change on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pdialog.dismiss();
                                    collapsingToolbarLayout.setTitle(etitle.getText().toString());
                                }
                            });



                        }
                    });

                    // Toasts need a looper, so show it on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Done", Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (final Exception e)
                {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; the update item starts updatedata.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.update:
                updatedata();
                Toast.makeText(getApplicationContext(), "clicked Overridehere", Toast.LENGTH_SHORT).show();
                break;


        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches setimage; cancelled picks and other requests are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Get the uri from data
            Uri selectedImageUri = data.getData();
            // The picked content URI is turned into a file path so jaudiotagger can read it as a
            // File. When the lookup fails, getPath returns "" and new File("").exists() is false,
            // so updatedata leaves artwork unchanged.
            seletedimagepath = getPath(selectedImageUri);

            imagefile = new File(seletedimagepath);

            Glide.with(this).load(imagefile).placeholder(R.drawable.musicid).error(R.drawable.musicid).into(malbumart);

        }
    }

    /**
     * Opens a picker for any MIME type; the result comes back to onActivityResult with request
     * code 1.
     */
    private void setimage() {
        Intent galleyIntent = new Intent(android.content.Intent.ACTION_GET_CONTENT);
        galleyIntent.setType("*/*");
        startActivityForResult(galleyIntent, 1);

    }

    /**
     * Reads the DATA column from the first row of a query on the URI. Any exception, such as a
     * null cursor, a missing column or an empty result, makes it return "".
     */
    private String getPath(Uri uri) {
        String filepath = "";//default file path
        try {
            String[] projection = {MediaStore.Files.FileColumns.DATA};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(projection[0]);
            cursor.moveToFirst();

            //Path to the image
            int columnIndex = cursor.getColumnIndex(projection[0]);
            filepath = cursor.getString(columnIndex);
        } catch (Exception e) {

        }

        return filepath;
    }

    /**
     * Deletes the existing album-art row for the album id, then inserts a row linking album_id to
     * the given file path in _data. Observers of the new URI are notified, and any exception is
     * only printed.
     */
    public void updateAlbumMediaStore(long albumId, String albumArtPath) {
        try {

            Uri sArtworkUri = Uri
                    .parse("content://media/external/audio/albumart");

            Uri uri = ContentUris.withAppendedId(sArtworkUri, albumId);

            ContentResolver resolver = getContentResolver();
            resolver.delete(uri, null, null);

            ContentValues values = new ContentValues();
            values.put("album_id", albumId);
            values.put("_data", albumArtPath);

            Uri newUri = getContentResolver().insert(
                    Uri.parse("content://media/external/audio/albumart"), values);
            getContentResolver().notifyChange(newUri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
