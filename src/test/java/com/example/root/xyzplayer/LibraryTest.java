/*
 * Drives the main activity's library tabs under Robolectric against a small music folder. start
 * writes four tagged songs, installs the folder and selects a tab. Each test then reads the
 * visible rows, taps one, and follows the started intent into the next screen with open. Where a
 * tap plays music, assertPlays checks the Now Playing intent's index and maps the saved queue's
 * ids back to titles through a media store query. The cursor tests read mediaStore().open() before
 * and after loading and require the count to be unchanged.
 */
package com.example.root.xyzplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.xyzplayer.R;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.datatype.Artwork;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import device.Device;
import device.MediaProvider;

/** Albums, Artists, Genres and Playlists tabs, each from mainm to the screen that starts Now Playing. */
public class LibraryTest extends Device {
    /**
     * A fresh folder for each test. The songs are written to its root, and the art test finds
     * Delta.mp3 there by name.
     */
    @Rule
    public TemporaryFolder music = new TemporaryFolder();

    /** Ann has the albums First (Alpha) and Second (Beta, Gamma), Bob has Third (Delta); Rock (17) and Pop (13) genres as ID3 codes. */
    private ActivityController<mainm> start(int tab) throws Exception {
        // All four songs are written before install, so the installed folder already holds every
        // file the tabs will list.
        Songs.make(music.getRoot(), "Alpha", "Ann", "First", "(17)", 3);
        Songs.make(music.getRoot(), "Beta", "Ann", "Second", "(13)", 4);
        Songs.make(music.getRoot(), "Delta", "Bob", "Third", "(13)", 5);
        Songs.make(music.getRoot(), "Gamma", "Ann", "Second", "(17)", 6);
        install(music.getRoot());
        // setup() takes the activity through create, start and resume before the tab is selected.
        ActivityController<mainm> app = Robolectric.buildActivity(mainm.class).setup();
        ((TabLayout) app.get().findViewById(R.id.tabs)).getTabAt(tab).select();
        // Runs the work queued by the tab selection, so the page's views exist before page() or
        // findViewById reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    private static View page(mainm main, int tab) {
        // The tag has the form "android:switcher:<pager id>:<position>", so the tab index doubles
        // as the pager position. For example, tab 1 finds the fragment tagged ":1" after the pager
        // id.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpager + ":" + tab).getView();
    }

    /** Starts the activity the app asked for, its intent parcelled as Android delivers it. */
    private static Activity open(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each open consumes exactly one
        // started activity.
        Intent sent = shadowOf(from).getNextStartedActivity();
        // A round trip through a Parcel makes extras that cannot be parcelled fail here, as they
        // would on a device. setDataPosition(0) rewinds the parcel before it is read back.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // The target class is resolved by name from the component, then built with the parcelled
        // copy of the intent.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static List<String> cards(RecyclerView grid) {
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for a card that is not laid out, so
            // every card must be bound or this throws.
            View card = grid.findViewHolderForAdapterPosition(i).itemView;
            // Joins the title and song count, for example "Second | 2 Songs".
            cards.add(((TextView) card.findViewById(R.id.albumcard_title)).getText() + " | "
                    + ((TextView) card.findViewById(R.id.albumcard_numsong)).getText());
        }
        return cards;
    }

    /** The letter that the artist row's avatar draws. */
    private static String avatar(ListView artists, int row) {
        // getView with a null convertView inflates a fresh row instead of reading the on-screen
        // one.
        Drawable avatar = ((ImageView) artists.getAdapter().getView(row, null, artists).findViewById(R.id.getartistimg)).getDrawable();
        // Robolectric's shadow Canvas records the text drawn on it. Event 0 is the first string,
        // the avatar's letter.
        Canvas canvas = new Canvas();
        avatar.setBounds(0, 0, 40, 40);
        avatar.draw(canvas);
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    private static void click(RecyclerView grid, int position) {
        // The click reaches whatever listener the adapter put on the card's root view.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The tap started Now Playing at the index with the saved queue, whose ids are the store's songs of these titles. */
    private static void assertPlays(Activity from, int index, String... queue) {
        Intent play = shadowOf(from).getNextStartedActivity();
        assertEquals(nowplaying.class.getName(), play.getComponent().getClassName());
        // The default of -1 makes a missing "songid" extra fail unless the expected index is -1.
        assertEquals(index, play.getIntExtra("songid", -1));
        List<String> titles = new ArrayList<>();
        // The queue is read from sharepref's saved songs, not from the intent. Each id is appended
        // to the external audio URI.
        for (song s : new sharepref(from).getAllsongs()) {
            try (Cursor c = from.getContentResolver().query(ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, s.getId()), new String[]{"title"}, null, null, null)) {
                // An id the store no longer has gives null, so a stale queue fails the comparison
                // instead of throwing.
                titles.add(c.moveToFirst() ? c.getString(0) : null);
            }
        }
        assertEquals(asList(queue), titles);
    }

    @Test
    public void albumCardOpensItsSongsAndATapPlaysThem() throws Exception {
        mainm main = start(1).get();
        RecyclerView grid = page(main, 1).findViewById(R.id.recycler);
        // Second holds Beta and Gamma, hence "2 Songs"; the single-song albums read "1 Song".
        assertEquals(asList("First | 1 Song", "Second | 2 Songs", "Third | 1 Song"), cards(grid));
        click(grid, 1);
        Activity album = open(main);
        ListView songs = album.findViewById(R.id.albumlist);
        assertEquals(asList("Beta | Ann", "Gamma | Ann"), rows(songs, R.id.songtiltle, R.id.aritstname));
        // Row 1 is Gamma, so index 1 is expected with the album's two songs as the queue.
        shadowOf(songs).performItemClick(1);
        assertPlays(album, 1, "Beta", "Gamma");
    }

    @Test
    public void artistOpensItsAlbumsOrItsTracks() throws Exception {
        mainm main = start(2).get();
        ListView artists = main.findViewById(R.id.artistlist);
        // Ann has First and Second, giving 2 albums, and Alpha, Beta and Gamma, giving 3 tracks.
        // Bob's counts keep the plural suffix: "1 Albums", "1 Tracks".
        assertEquals(asList("Ann | 2 Albums | 3 Tracks", "Bob | 1 Albums | 1 Tracks"),
                rows(artists, R.id.atistname, R.id.numofalbum, R.id.numoftrack));
        assertEquals("AB", avatar(artists, 0) + avatar(artists, 1));
        shadowOf(artists).performItemClick(0);
        Activity ann = open(main);
        ListView albums = ann.findViewById(R.id.albumartistlist);
        assertEquals(asList("First | 1 song", "Second | 2 songs"), rows(albums, R.id.title, R.id.numofsongs));
        shadowOf(albums).performItemClick(1);
        // open(ann) consumes the intent started by tapping Second in Ann's albums.
        assertEquals(asList("Beta", "Gamma"), rows(open(ann).findViewById(R.id.albumlist), R.id.songtiltle));
        shadowOf(artists).performItemClick(1);
        Activity bob = open(main);
        ListView tracks = bob.findViewById(R.id.trackartistlist);
        assertEquals(asList("Delta | Bob"), rows(tracks, R.id.songtiltle, R.id.aritstname));
        shadowOf(tracks).performItemClick(0);
        assertPlays(bob, 0, "Delta");
    }

    @Test
    public void genreOpensItsSongsAndATapPlaysThem() throws Exception {
        mainm main = start(3).get();
        ListView genres = main.findViewById(R.id.genrelist);
        // Rock comes from Alpha and Gamma, Pop from Beta and Delta, and Rock is listed first.
        assertEquals(asList("Rock | 2 tracks", "Pop | 2 tracks"), rows(genres, R.id.name, R.id.numoftrack));
        shadowOf(genres).performItemClick(1);
        Activity pop = open(main);
        ListView songs = pop.findViewById(R.id.albumlist);
        assertEquals(asList("Beta | Ann", "Delta | Bob"), rows(songs, R.id.songtiltle, R.id.aritstname));
        shadowOf(songs).performItemClick(1);
        // Row 1 of Pop is Delta, so the queue is Pop's two songs with index 1.
        assertPlays(pop, 1, "Beta", "Delta");
    }

    @Test
    public void artistHeaderShowsItsAlbumArtAndAnArtistWithNoTracksLeftOpensEmpty() throws Exception {
        mainm main = start(2).get();
        ListView artists = main.findViewById(R.id.artistlist);
        // Bob (artist 2) has album Third (3) with art; album 2 has none.
        File delta = new File(music.getRoot(), "Delta.mp3");
        // Builds an in-memory 4x4 RGB PNG to embed as Delta's artwork.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        AudioFile audio = AudioFileIO.read(delta);
        Artwork art = new Artwork();
        art.setBinaryData(png.toByteArray());
        art.setMimeType("image/png");
        audio.getTag().setField(art);
        // commit writes the changed tag back into Delta.mp3.
        audio.commit();
        // A rescan is needed so the store picks up the rewritten file and its art.
        MediaScannerConnection.scanFile(main, new String[]{delta.getPath()}, null, null);
        // Row 1 of the artist list is Bob.
        shadowOf(artists).performItemClick(1);
        ImageView header = open(main).findViewById(R.id.albumimg);
        // The header image is filled asynchronously, so the test polls up to 100 times at 20 ms
        // each, about 2 s, idling the main looper each time so the result is delivered.
        for (int i = 0; i < 100 && header.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(header.getDrawable() instanceof GlideBitmapDrawable);
        // Delta leaves the store while the Artists tab still lists Bob.
        delta.delete();
        MediaScannerConnection.scanFile(main, new String[]{delta.getPath()}, null, null);
        // The Artists list is not reloaded, so Bob is still row 1 even though the store has no
        // track of his.
        shadowOf(artists).performItemClick(1);
        assertEquals(0, ((ListView) open(main).findViewById(R.id.trackartistlist)).getCount());
    }

    @Test
    public void genreTabAndSongsCloseTheirCursors() throws Exception {
        mainm main = start(3).get();
        // The baseline is taken after start, so the tab's first load is already counted in it.
        int open = mediaStore().open();
        genreloader.getgenre(main);
        assertEquals(open, mediaStore().open());
        ListView genres = main.findViewById(R.id.genrelist);
        // Building each row's track count must not leave a cursor open.
        rows(genres, R.id.numoftrack);
        assertEquals(open, mediaStore().open());
        shadowOf(genres).performItemClick(1);
        // Opening the Pop screen must also leave the count unchanged.
        open(main);
        assertEquals(open, mediaStore().open());
    }

    @Test
    public void playlistsSortedByNameWithRecentlyPlayedAndNewOnesOnReturn() throws Exception {
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<mainm> app = start(4);
        mainm main = app.get();
        RecyclerView grid = page(main, 4).findViewById(R.id.recycler);
        click(grid, 0);
        // Before any playlist is added, card 0 is Recently played, listing all four songs in title
        // order.
        assertEquals(asList("Alpha", "Beta", "Delta", "Gamma"), rows(open(main).findViewById(R.id.listview), R.id.songtiltle));
        playlistsongs.addplaylist("Zed", main);
        playlistsongs.addplaylist("Mix", main);
        // Index 0 of the album list is the song inserted second, index 3 the one inserted first.
        List<song> all = albumloader.getalbumlist(main, 0);
        // Added as rows 1 and 0, both get play order 2; reading the playlist renumbers it.
        playlistsongs.insertsongtoplaylist(2, all.get(3), main, 1, "Mix");
        playlistsongs.insertsongtoplaylist(2, all.get(0), main, 0, "Mix");
        // The pause and resume are what make the grid show the two new playlists.
        app.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Cards are sorted by name: Mix, Recently played, Zed. Zed's empty list reads "0 Song".
        assertEquals(asList("Mix | 2 Songs", "Recently played | 4 Songs", "Zed | 0 Song"), cards(grid));
        click(grid, 0);
        Activity mix = open(main);
        ListView songs = mix.findViewById(R.id.listview);
        assertEquals(asList("Gamma | Ann", "Alpha | Ann"), rows(songs, R.id.songtiltle, R.id.aritstname));
        shadowOf(songs).performItemClick(1);
        assertPlays(mix, 1, "Gamma", "Alpha");
    }

    @Test
    public void loadingThePlaylistsOrAPlaylistsSongsLeavesNoCursorOpen() throws Exception {
        mainm main = start(4).get();
        MediaProvider store = mediaStore();
        playlistsongs.addplaylist("Mix", main);
        playlistsongs.insertsongtoplaylist(1, albumloader.getalbumlist(main, 0).get(1), main, 0, "Mix");
        // The baseline is taken after the insert, so only the reload and the read below are
        // measured.
        int open = store.open();
        ((playlistfrag) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpager + ":4")).reloaditem();
        assertEquals(open, store.open());
        assertEquals("Beta", playlistsongs.getsongplaylist(main, 1).get(0).getTitle());
        assertEquals(open, store.open());
    }
}
