/*
 * Robolectric tests of the browsing screens of mainm, searchresut and playfromfile, run against
 * four tagged songs in a temporary folder that install loads as the media store. Helpers drive the
 * UI as a user does: tab selects a tab and idles the main looper so its list is filled, popup taps
 * a row's overflow and picks an item from the newest window, and click performs a row click. Each
 * playback check reads the nowplaying intent: its "songid" extra is the clicked position and
 * "mylist" the list handed over. Two tests exercise SortedCursor directly with MatrixCursor
 * sources.
 */
package com.example.root.xyzplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.xyzplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import device.Device;
import device.MediaScanner;

public class BrowseTest extends Device {
    @Rule
    public TemporaryFolder music = new TemporaryFolder();

    private File[] songs() throws Exception {
        // Sorted by title ignoring case, the all-songs rows are Alpha, beta, Charlie, Delta
        // (positions 0 to 3); the artists let a search for "AL" hit Charlie through Al.
        File[] f = {Songs.make(music.getRoot(), "Alpha", "Bob", "One", "Pop", 3),
                Songs.make(music.getRoot(), "beta", "Cy", "One", "Pop", 3),
                Songs.make(music.getRoot(), "Charlie", "Al", "One", "Pop", 3),
                Songs.make(music.getRoot(), "Delta", "Di", "One", "Pop", 3)};
        // Comes after every file is made, so the store holds all four.
        install(music.getRoot());
        return f;
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as posted list updates, before views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> titles(Intent played) {
        // Reads "mylist" as a list of songs and returns their titles in order.
        return ((ArrayList<?>) played.getSerializableExtra("mylist")).stream().map(s -> ((song) s).getTitle()).collect(Collectors.toList());
    }

    private static ListView tab(Activity main, int index, int list) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(index).select();
        // The list is looked up only after selecting and idling, since the tab's fragment may not
        // have created it before.
        idle();
        return main.findViewById(list);
    }

    private static void click(ListView list, int position) {
        // Builds a fresh row view and passes position as both position and id, so the listener
        // sees the same number either way.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Picks an item of a row's overflow popup as the user does: the popup's own list. */
    private static void popup(Activity a, ListView rows, int row, int item) {
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.overflow).performClick();
        idle();
        // After idle the popup's window is the last view the shadow window manager lists.
        List<View> views = ((ShadowWindowManagerImpl) shadowOf((WindowManager) a.getSystemService(Activity.WINDOW_SERVICE))).getViews();
        ListView menu = find((ViewGroup) views.get(views.size() - 1));
        // Clicks each entry whose item id matches the one asked for.
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == item) click(menu, i);
        idle();
    }

    private static ListView find(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            // Depth first: a ListView is returned as found, and a nested group is searched before
            // the next sibling.
            ListView l = v instanceof ListView ? (ListView) v : v instanceof ViewGroup ? find((ViewGroup) v) : null;
            if (l != null) return l;
        }
        // null when no ListView is under g.
        return null;
    }

    @Test
    public void favouritesShowThePlaylistSortedAndRefreshOnResume() throws Exception {
        songs();
        ActivityController<mainm> c = Robolectric.buildActivity(mainm.class).setup();
        mainm main = c.get();
        ListView all = main.findViewById(R.id.allsonglists);
        // Delta and beta are favourited before the tab opens, Alpha after, to see whether the tab
        // refreshes.
        popup(main, all, 3, R.id.favorite);
        popup(main, all, 1, R.id.favorite);
        ListView fav = tab(main, 5, R.id.mfavorite);
        assertEquals(Arrays.asList("beta", "Delta"), rows(fav, R.id.songtiltle));
        popup(main, all, 0, R.id.favorite);
        // Only the resume reloads the tab, so Alpha shows up here, still in title order.
        c.pause().resume();
        idle();
        assertEquals(Arrays.asList("Alpha", "beta", "Delta"), rows(fav, R.id.songtiltle));
        // Position 1 is beta, so songid is 1 and the whole favourites list is handed over.
        click(fav, 1);
        Intent played = shadowOf(main).getNextStartedActivity();
        assertEquals(nowplaying.class.getName(), played.getComponent().getClassName());
        assertEquals(1, played.getIntExtra("songid", -1));
        assertEquals(Arrays.asList("Alpha", "beta", "Delta"), titles(played));
    }

    @Test
    public void favouritesReloadCallbackShowsTheChangedPlaylistSorted() throws Exception {
        songs();
        mainm main = Robolectric.buildActivity(mainm.class).setup().get();
        ListView all = main.findViewById(R.id.allsonglists);
        popup(main, all, 3, R.id.favorite);
        popup(main, all, 1, R.id.favorite);
        ListView fav = tab(main, 5, R.id.mfavorite);
        popup(main, all, 0, R.id.favorite);
        ((allsongadapter) fav.getAdapter()).reloaditem();
        assertEquals(3, fav.getCount());
        assertEquals(Arrays.asList("Alpha", "beta", "Delta"), rows(fav, R.id.songtiltle));
    }

    @Test
    public void recentsListFilesOfTheLastFourteenDaysReversed() throws Exception {
        File[] f = songs();
        long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
        // Every file starts 20 days old, so the recents tab is empty and shows the nosong view.
        for (File s : f) s.setLastModified(now - 20 * day);
        ActivityController<mainm> c = Robolectric.buildActivity(mainm.class).setup();
        ListView recent = tab(c.get(), 6, R.id.list);
        assertEquals(0, recent.getAdapter().getCount());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.nosong).getVisibility());
        // Alpha 13 days, beta 15 days, Delta now: only Alpha and Delta are within 14 days, listed
        // Delta first.
        f[0].setLastModified(now - 13 * day);
        f[1].setLastModified(now - 15 * day);
        f[3].setLastModified(now);
        // The resume reloads the recents with the new dates.
        c.pause().resume();
        idle();
        assertEquals(Arrays.asList("Delta", "Alpha"), rows(recent, R.id.songtiltle));
        assertEquals(View.INVISIBLE, c.get().findViewById(R.id.nosong).getVisibility());
        click(recent, 0);
        Intent played = shadowOf(c.get()).getNextStartedActivity();
        // Position 0 is Delta, so songid is 0 and the list is the two recent songs.
        assertEquals(0, played.getIntExtra("songid", -1));
        assertEquals(Arrays.asList("Delta", "Alpha"), titles(played));
    }

    @Test
    public void searchFiltersByTitleOrArtistAndPlaysTheMatches() throws Exception {
        songs();
        mainm main = Robolectric.buildActivity(mainm.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.search);
        searchresut search = Robolectric.buildActivity(searchresut.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        MenuItem item = ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        item.expandActionView();
        SearchView field = (SearchView) item.getActionView();
        ListView list = search.findViewById(R.id.resultlist);
        View notfound = search.findViewById(R.id.notfound);
        // "alz" matches no title or artist, so only the notfound view shows.
        field.setQuery("alz", false);
        idle();
        assertEquals(View.VISIBLE, notfound.getVisibility());
        // Case is ignored: "AL" matches Alpha by title and Charlie by its artist Al.
        field.setQuery("AL", false);
        idle();
        assertEquals(Arrays.asList("Alpha | Bob", "Charlie | Al"), rows(list, R.id.ssongtitle, R.id.ssongartitle));
        assertEquals(View.GONE, notfound.getVisibility());
        click(list, 1);
        Intent played = shadowOf(search).getNextStartedActivity();
        assertEquals(nowplaying.class.getName(), played.getComponent().getClassName());
        assertEquals(1, played.getIntExtra("songid", -1));
        assertEquals(Arrays.asList("Alpha", "Charlie"), titles(played));
        // The played matches are also saved as the all-songs list, two entries.
        assertEquals(2, new sharepref(search).getAllsongs().size());
        field.setQuery("moonz", false);
        idle();
        // An empty query brings back all four songs, so position 1 now plays beta with the full
        // list.
        field.setQuery("", false);
        idle();
        click(list, 1);
        played = shadowOf(search).getNextStartedActivity();
        assertEquals(1, played.getIntExtra("songid", -1));
        assertEquals(Arrays.asList("Alpha", "beta", "Charlie", "Delta"), titles(played));
    }

    @Test
    public void openingAFileOrContentUriPlaysThatSong() throws Exception {
        File[] f = songs();
        // A file URI and the content URI the scan returns must both resolve to a store song.
        Uri[] sent = {Uri.fromFile(f[2]), MediaScanner.scan(f[3])};
        String[] expected = {"Charlie", "Delta"};
        for (int i = 0; i < 2; i++) {
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(sent[i], "audio/mpeg");
            playfromfile open = Robolectric.buildActivity(playfromfile.class, view).setup().get();
            Intent played = shadowOf(open).getNextStartedActivity();
            assertEquals(nowplaying.class.getName(), played.getComponent().getClassName());
            assertEquals(Arrays.asList(expected[i]), titles(played));
            // The one-song list is also saved, the opened song first.
            assertEquals(expected[i], new sharepref(open).getAllsongs().get(0).getTitle());
        }
    }

    @Test
    public void openingAFileTheMediaStoreLacksKeepsTheSavedListAndStartsNothing() throws Exception {
        File[] f = songs();
        // Opens Charlie first and drains its started intent, so the next check sees only what the
        // second open starts.
        shadowOf(Robolectric.buildActivity(playfromfile.class, new Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(f[2]))).setup().get())
                .getNextStartedActivity();
        Intent view = new Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(new File(music.getRoot(), "gone.mp3")));
        playfromfile open = Robolectric.buildActivity(playfromfile.class, view).setup().get();
        // A file the store lacks starts nothing and leaves Charlie as the saved list.
        assertNull(shadowOf(open).getNextStartedActivity());
        assertEquals("Charlie", new sharepref(open).getAllsongs().get(0).getTitle());
    }

    @Test
    public void sortedCursorGivesRowsInTheIdOrderAndReportsMissingIds() {
        MatrixCursor source = new MatrixCursor(new String[]{"_id", "title"});
        source.addRow(new Object[]{7, "g"});
        source.addRow(new Object[]{3, "c"});
        source.addRow(new Object[]{9, "i"});
        // The ids 9, 7, 5 set the order: rows 9 then 7; 5 is absent from the source, and row 3 is
        // present but not asked for.
        SortedCursor sorted = new SortedCursor(source, new long[]{9, 7, 5}, "_id", null);
        List<String> titles = new ArrayList<>();
        while (sorted.moveToNext()) titles.add(sorted.getString(1));
        assertEquals(Arrays.asList("i", "g"), titles);
        assertEquals(Arrays.asList(5L), sorted.missingid());
        assertEquals(Arrays.asList(3L), new ArrayList<>(sorted.getextraids()));
        // Column types come from the source row, here an integer id.
        assertEquals(Cursor.FIELD_TYPE_INTEGER, sorted.getType(0));
    }

    @Test
    public void sortedCursorGivesTheCallersExtraDataForEachRow() {
        MatrixCursor source = new MatrixCursor(new String[]{"_id"});
        source.addRow(new Object[]{7});
        source.addRow(new Object[]{9});
        // The extras are parallel to the ids; id 5 has no row, so "five" is skipped and each row
        // gets its own id's entry.
        SortedCursor sorted = new SortedCursor(source, new long[]{9, 5, 7}, "_id", Arrays.asList("nine", "five", "seven"));
        List<Object> extras = new ArrayList<>();
        while (sorted.moveToNext()) extras.add(sorted.getExtraData());
        assertEquals(Arrays.asList("nine", "seven"), extras);
    }
}
