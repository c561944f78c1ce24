package com.example.root.xyzplayer;

import static org.junit.Assert.assertEquals;

import com.xyzplayer.R;

import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import device.Device;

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
        assertEquals(Arrays.asList("Alpha | Al | 03", "beta | Bo | 01:15", "Charlie | Cy | 01:01"),
                rows(list, R.id.songtiltle, R.id.aritstname, R.id.allsongtime));
    }

    @Test
    public void anEmptyStoreShowsTheToast() {
        install(music.getRoot());
        Robolectric.buildActivity(mainm.class).setup();
        assertEquals("Unable to Read Songs", ShadowToast.getTextOfLatestToast());
    }
}
