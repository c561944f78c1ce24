/*
 * Drives the overflow menus of song rows, album cards and playlist cards, and checks what each
 * menu item does to files, media store rows, the saved queue and toasts. Each test first calls
 * start to write songs into a temporary folder and launch mainm. It then uses menu to open a row's
 * popup and click an item by title, and pick, create and yes to answer the dialogs that follow.
 * The main looper is idled after each click, so popups, dialogs and posted updates exist before
 * the next assertion. members and titles turn store rows and saved queues into title lists that
 * can be compared with literals.
 */
package com.example.root.xyzplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xyzplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import device.Device;
import device.MediaProvider;

public class MenuTest extends Device {
    /**
     * TemporaryFolder gives each test its own empty folder, so songs written by one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder music = new TemporaryFolder();
    /**
     * Set by start, and null until it runs, so members, page and every test must call start first.
     */
    mainm main;
    /**
     * Built over main so tests can read the saved queue and playing id, and overwrite them to set
     * up a case.
     */
    sharepref pref;

    /** Starts the app over songs named "Title/Album"; returns the All Songs list. */
    private ListView start(String... songs) throws Exception {
        // Each spec is split at the slash: "Alpha/Blue" gives the title Alpha and the album Blue.
        // Artist Ann, genre Pop and the last argument 2 are the same for every song. A spec with
        // no slash makes the [1] index throw.
        for (String s : songs) Songs.make(music.getRoot(), s.split("/")[0], "Ann", s.split("/")[1], "Pop", 2);
        install(music.getRoot());
        main = Robolectric.buildActivity(mainm.class).setup().get();
        pref = new sharepref(main);
        // The list's row order is what later getChildAt indexes refer to: with "Alpha/Blue",
        // "Beta/Blue", row 1 is Beta.
        return main.findViewById(R.id.allsonglists);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so work posted by a click (popups, dialogs,
        // toasts, list updates) is done before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first for the first ListView at or under v. It returns null when there is
     * none, including when v is a plain View with no children.
     */
    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    /** Taps the row's overflow and picks the item of the popup menu the app shows. */
    private static void menu(View row, String item) {
        row.findViewById(R.id.overflow).performClick();
        idle();
        // The popup is taken to be the most recently added window, so the last window view is
        // searched for its item list.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView items = list(windows.get(windows.size() - 1));
        // Every item whose title matches is clicked. A title that is not in the menu clicks
        // nothing, and the test carries on.
        for (int i = 0; i < items.getCount(); i++)
            if (((MenuItem) items.getItemAtPosition(i)).getTitle().equals(item)) items.performItemClick(null, i, 0);
        idle();
    }

    /** Picks a playlist in the playlist list dialog. */
    private static void pick(String playlist) {
        // The list is looked up in the latest dialog, so the playlist chooser must be the last
        // dialog shown.
        ListView lists = ShadowDialog.getLatestDialog().findViewById(R.id.plistview);
        // The position comes from the row texts, so pick("Mix") finds Mix wherever it sits among
        // the rows, next to the "Add New Playlist" row.
        lists.performItemClick(null, rows(lists, R.id.playlisttext).indexOf(playlist), 0);
    }

    /** Types the name into the "Create a new playlist" dialog and presses Create. */
    private static void create(String name) {
        // Must run while the new-playlist dialog is the latest one. The name is typed into its
        // field, and yes presses Create.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.createplaylist)).setText(name);
        yes();
    }

    /**
     * Presses the positive button of the latest dialog, then idles so its toast and list updates
     * land. The cast fails if the latest dialog is not an AlertDialog.
     */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String toast() {
        // Only the most recent toast is readable, so each toast check must come right after the
        // action that shows it.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Maps songs to their titles, so saved queues can be compared with asList literals in order.
     */
    private static List<String> titles(List<song> songs) {
        List<String> titles = new ArrayList<>();
        for (song s : songs) titles.add(s.getTitle());
        return titles;
    }

    /** Titles of a playlist's members in the store, in play order. */
    private List<String> members(String playlist) {
        List<String> titles = new ArrayList<>();
        try (Cursor c = main.getContentResolver().query(Uri.parse("content://media/external/audio/playlists/"
                + playilistloader.getplaylist(main).stream().filter(p -> p.getName().equals(playlist)).findFirst().get().getId()
                + "/members"), new String[]{"title"}, null, null, "play_order")) {
            while (c.moveToNext()) titles.add(c.getString(0));
        }
        return titles;
    }

    /** Opens the tab and returns the view of the page fragment of that class. */
    private View page(int tab, Class<? extends Fragment> page) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Idling lets the pager create and attach the page before the fragment list is searched.
        idle();
        // Returns the view of the first fragment of that class among those the manager holds, or
        // null when the page has not been created.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (page.isInstance(f)) return f.getView();
        return null;
    }

    /** The card of the grid whose title is the given one. */
    private static View card(RecyclerView grid, String title) {
        // RecyclerView children are only the cards that are laid out, so a card that is not laid
        // out is not found and null is returned.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((TextView) grid.getChildAt(i).findViewById(R.id.albumcard_title)).getText().toString().equals(title))
                return grid.getChildAt(i);
        return null;
    }

    @Test
    public void shareSendsTheFileAndInfoOpensEditinfo() throws Exception {
        // Row 1 is Beta, and the test expects its stream URI to end in media id 2.
        ListView songs = start("Alpha/Blue", "Beta/Blue");
        menu(songs.getChildAt(1), "Share");
        // Share starts a chooser that wraps the real ACTION_SEND intent, so the inner intent is
        // read from EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://media/external/audio/media/2"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        menu(songs.getChildAt(0), "Edit info");
        // getNextStartedActivity hands out started intents in order, and the chooser was already
        // taken, so this one is the Edit info launch.
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(editinfo.class.getName(), info.getComponent().getClassName());
        // The song travels as a serializable extra, so its title can be checked on the intent
        // itself.
        assertEquals("Alpha", ((song) info.getSerializableExtra("song")).getTitle());
    }

    @Test
    public void deleteAsksThenRemovesFileRowStoreAndQueueEntryButRefusesThePlayingSong() throws Exception {
        ListView songs = start("Alpha/Blue", "Beta/Blue", "Gamma/Blue");
        // Tapping row 0 starts Alpha. setIdinlong then saves Alpha's id as the playing id, which
        // the Delete item checks before doing anything.
        songs.performItemClick(songs.getChildAt(0), 0, 0);
        pref.setIdinlong(pref.getAllsongs().get(0).getId());
        menu(songs.getChildAt(0), "Delete");
        assertEquals("Unable to Delete because is the current playing song", toast());
        // The refusal shows only a toast, and no confirmation dialog exists at this point.
        assertNull(ShadowDialog.getLatestDialog());
        menu(songs.getChildAt(1), "Delete");
        yes();
        assertEquals("Beta is deleted", toast());
        assertFalse(new File(music.getRoot(), "Beta.mp3").exists());
        // Beta must be gone from the file system, from the rows shown in the list, and from the
        // store's count of 2 that follows.
        assertEquals(asList("Alpha", "Gamma"), rows(songs, R.id.songtiltle));
        try (Cursor c = main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
        // The saved queue shrinks later than the list does, so this polls up to 100 times at 20 ms
        // (2 s at most) until only two songs remain.
        for (int i = 0; i < 100 && pref.getAllsongs().size() > 2; i++) Thread.sleep(20);
        assertEquals(asList("Alpha", "Gamma"), titles(pref.getAllsongs()));
    }

    @Test
    public void deleteRemovesTheChosenRowEvenWhenTheListRebindsBeforeYes() throws Exception {
        ListView songs = start("Alpha/Blue", "Beta/Blue", "Gamma/Blue");
        menu(songs.getChildAt(1), "Delete");
        // Asking the adapter for the view at position 2 rebinds rows while the dialog is open. Yes
        // must still delete the row whose menu was opened (Beta), not Gamma.
        songs.getAdapter().getView(2, null, songs);
        yes();
        assertEquals(asList("Alpha", "Gamma"), rows(songs, R.id.songtiltle));
    }

    @Test
    public void addToPlaylistCreatesOneThenAddsTheSongOnce() throws Exception {
        ListView songs = start("Alpha/Blue", "Beta/Blue");
        menu(songs.getChildAt(0), "Add to playlist");
        // Pressing Create with the name field left empty is refused with a toast, and no playlist
        // is made.
        pick("Add New Playlist");
        yes();
        assertEquals("Please Enter the Name of the Playlist", toast());
        menu(songs.getChildAt(0), "Add to playlist");
        pick("Add New Playlist");
        create("Mix");
        pick("Mix");
        assertEquals("Alpha is Added to Mix", toast());
        // A second add of the same song is refused, so Mix holds Alpha exactly once, as members
        // confirms.
        menu(songs.getChildAt(0), "Add to playlist");
        pick("Mix");
        assertEquals("Alpha is Already Existed in Mix", toast());
        assertEquals(asList("Alpha"), members("Mix"));
    }

    @Test
    public void addToQueueAddsOnceAndPlayNextGoesAfterThePlayingSong() throws Exception {
        ListView songs = start("Alpha/Blue", "Beta/Blue", "Gamma/Blue");
        songs.performItemClick(songs.getChildAt(0), 0, 0);
        // Dropping index 2 (Gamma) from the saved queue leaves Alpha, Beta, so Add to queue has a
        // song to add.
        ArrayList<song> queue = pref.getAllsongs();
        queue.remove(2);
        pref.setAllsong(queue);
        // Row 2 is Gamma: the first add appends it, giving Alpha, Beta, Gamma, and the repeat is
        // refused.
        menu(songs.getChildAt(2), "Add to queue");
        assertEquals("Song is added to Queue", toast());
        menu(songs.getChildAt(2), "Add to queue");
        assertEquals("Song already in queue", toast());
        // Play next inserts a second Gamma right after the playing Alpha even though Gamma is
        // already queued, which gives Alpha, Gamma, Beta, Gamma.
        menu(songs.getChildAt(2), "Play next");
        assertEquals("Gamma is added to List", toast());
        assertEquals(asList("Alpha", "Gamma", "Beta", "Gamma"), titles(pref.getAllsongs()));
    }

    @Test
    public void favouritesGetTheSongAndRemoveTakesItOutOfTheShownPlaylist() throws Exception {
        ListView songs = start("Alpha/Blue", "Beta/Blue");
        menu(songs.getChildAt(0), "Add to favourites");
        menu(songs.getChildAt(1), "Add to favourites");
        // Favourites are written to a store playlist named Favorites, with members in the order
        // they were added.
        assertEquals(asList("Alpha", "Beta"), members("Favorites"));
        card(page(4, playlistfrag.class).findViewById(R.id.recycler), "Recently played").performClick();
        // The intent started by the Recently played card is discarded, so the later
        // getNextStartedActivity returns the Favorites card's intent.
        shadowOf(main).clearNextStartedActivities();
        ListView favourites = page(5, favourite.class).findViewById(R.id.mfavorite);
        // Remove on the Favourites tab must update both the shown rows and the store playlist,
        // leaving only Beta.
        menu(favourites.getChildAt(0), "Remove");
        assertEquals("Removed", toast());
        assertEquals(asList("Beta"), rows(favourites, R.id.songtiltle));
        assertEquals(asList("Beta"), members("Favorites"));
        card(page(4, playlistfrag.class).findViewById(R.id.recycler), "Favorites").performClick();
        // The playlist screen is built by hand from the intent the Favorites card started.
        playlistlistsong screen = Robolectric.buildActivity(playlistlistsong.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView shown = screen.findViewById(R.id.listview);
        menu(shown.getChildAt(0), "Remove");
        // Removing the last member from the playlist screen empties both its list and the store
        // playlist.
        assertEquals(0, shown.getCount());
        assertEquals(asList(), members("Favorites"));
    }

    @Test
    public void playlistMenuAddsItsSongsToFavouritesAndPlaysThemNext() throws Exception {
        ListView songs = start("Alpha/Blue", "Beta/Blue");
        // Tapping Alpha makes Alpha, Beta the queue with Alpha playing, and the Recently played
        // card then yields those two songs.
        songs.performItemClick(songs.getChildAt(0), 0, 0);
        RecyclerView playlists = page(4, playlistfrag.class).findViewById(R.id.recycler);
        menu(card(playlists, "Recently played"), "Add to favourites");
        assertEquals(asList("Alpha", "Beta"), members("Favorites"));
        menu(card(playlists, "Recently played"), "Play next");
        // Play next inserts the card's songs after the playing Alpha: Alpha, then Alpha, Beta,
        // then the existing Beta.
        assertEquals(asList("Alpha", "Alpha", "Beta", "Beta"), titles(pref.getAllsongs()));
    }

    @Test
    public void albumDeleteAsksThenRemovesItsFiles() throws Exception {
        start("Alpha/Blue", "Beta/Blue", "Gamma/Red");
        RecyclerView albums = page(1, albumfragment.class).findViewById(R.id.recycler);
        menu(card(albums, "Blue"), "Delete");
        // The file still exists before yes, so the Delete item only asks at first.
        assertTrue(new File(music.getRoot(), "Alpha.mp3").exists());
        yes();
        assertEquals("Songs  Is Deleted", toast());
        // Only the Blue album's files go; Gamma, on the Red album, stays, and the grid drops to
        // one card.
        assertFalse(new File(music.getRoot(), "Alpha.mp3").exists() || new File(music.getRoot(), "Beta.mp3").exists());
        assertTrue(new File(music.getRoot(), "Gamma.mp3").exists());
        assertEquals(1, albums.getAdapter().getItemCount());
    }

    @Test
    public void albumMenuAddsItsSongsToFavouritesAndPlaylistsAndEditOpensAlbuminfo() throws Exception {
        start("Alpha/Blue", "Beta/Blue", "Gamma/Red");
        RecyclerView albums = page(1, albumfragment.class).findViewById(R.id.recycler);
        menu(card(albums, "Blue"), "Add to favourites");
        assertEquals(asList("Alpha", "Beta"), members("Favorites"));
        menu(card(albums, "Blue"), "Edit album");
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(albuminfo.class.getName(), edit.getComponent().getClassName());
        // The songs extra is cast unchecked to a list, so a different payload type would only fail
        // when titles reads it.
        assertEquals(asList("Alpha", "Beta"), titles((List<song>) edit.getSerializableExtra("songs")));
        menu(card(albums, "Blue"), "Add to playlist");
        pick("Add New Playlist");
        yes();
        assertEquals("Please Enter the Name of the Playlist", toast());
        menu(card(albums, "Blue"), "Add to playlist");
        pick("Add New Playlist");
        create("Road");
        pick("Road");
        assertEquals(asList("Alpha", "Beta"), members("Road"));
    }

    @Test
    public void albumMenuClosesTheCursorOfTheAlbumSongs() throws Exception {
        start("Alpha/Blue", "Beta/Blue");
        MediaProvider store = mediaStore();
        RecyclerView albums = page(1, albumfragment.class).findViewById(R.id.recycler);
        // The store's open count is taken after the page is built, so only cursors opened by the
        // menu can change it; it must match afterwards.
        int open = store.open();
        menu(card(albums, "Blue"), "Edit album");
        assertEquals(open, store.open());
    }

    @Test
    public void albumAddToQueueAddsOnceAndPlayNextGoesAfterThePlayingSong() throws Exception {
        ListView songs = start("Alpha/Blue", "Beta/Blue", "Delta/Red", "Gamma/Red");
        // Row 2 is Delta, so Delta starts playing.
        songs.performItemClick(songs.getChildAt(2), 2, 0);
        // subList(2, 4) keeps Delta, Gamma, and a new list is saved as the queue.
        pref.setAllsong(new ArrayList<>(pref.getAllsongs().subList(2, 4)));
        RecyclerView albums = page(1, albumfragment.class).findViewById(R.id.recycler);
        // Adding the Blue album appends Alpha, Beta, and the toast names the last song added. The
        // repeat is refused naming Beta.
        menu(card(albums, "Blue"), "Add to queue");
        assertEquals("Beta is added to Queue", toast());
        menu(card(albums, "Blue"), "Add to queue");
        assertEquals("Beta already in Queue", toast());
        menu(card(albums, "Blue"), "Play next");
        // Play next puts Alpha, Beta right after the playing Delta, ahead of Gamma and the two
        // earlier queued copies.
        assertEquals(asList("Delta", "Alpha", "Beta", "Gamma", "Alpha", "Beta"), titles(pref.getAllsongs()));
    }
}
