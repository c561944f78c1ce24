/*
 * Robolectric tests of the all-songs list on the main screen, over a temporary music folder that
 * install turns into the media store contents. They check that rows sort by title regardless of
 * case and show durations as seconds or minutes:seconds, that a resume after a scan picks up a new
 * song, that every media cursor is closed once the activity is destroyed, and that an empty store
 * shows a toast.
 */
package com.example.root.xyzplayer;

import static org.junit.Assert.assertEquals;

import com.xyzplayer.R;

import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import device.Device;
import device.MediaProvider;
import device.MediaScanner;

public class AllSongsTest extends Device {
    @Rule
    public TemporaryFolder music = new TemporaryFolder();

    @Test
    public void listsTheFolderSortedByTitleIgnoringCaseWithDurations() throws Exception {
        Songs.make(music.getRoot(), "beta", "Bo", "Two", "Pop", 75);
        Songs.make(music.getRoot(), "Charlie", "Cy", "Two", "Pop", 61);
        Songs.make(music.getRoot(), "Alpha", "Al", "One", "Rock", 3);
        install(music.getRoot());
        ListView list = Robolectric.buildActivity(mainm.class).setup().get().findViewById(R.id.allsonglists);
        // 3 s shows as 03 and 75 s as 01:15; beta sorts between Alpha and Charlie, so case is
        // ignored.
        assertEquals(Arrays.asList("Alpha | Al | 03", "beta | Bo | 01:15", "Charlie | Cy | 01:01"),
                rows(list, R.id.songtiltle, R.id.aritstname, R.id.allsongtime));
    }

    @Test
    public void resumeShowsNewSongsAndTheScreensCloseTheirMediaCursors() throws Exception {
        Songs.make(music.getRoot(), "Alpha", "Al", "One", "Rock", 3);
        MediaProvider store = install(music.getRoot());
        ActivityController<mainm> c = Robolectric.buildActivity(mainm.class).setup();
        ListView list = c.get().findViewById(R.id.allsonglists);
        c.pause();
        MediaScanner.scan(Songs.make(music.getRoot(), "Beta", "Bo", "One", "Rock", 3));
        c.resume();
        assertEquals(2, list.getCount());
        c.pause().stop().destroy();
        // No media cursor is left open once the activity is destroyed.
        assertEquals(0, store.open());
    }

    @Test
    public void anEmptyStoreShowsTheToast() {
        install(music.getRoot());
        Robolectric.buildActivity(mainm.class).setup();
        assertEquals("Unable to Read Songs", ShadowToast.getTextOfLatestToast());
    }
}
