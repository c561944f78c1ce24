/*
 * Checks the main screen on a device whose music folder is empty. After setup it must show seven
 * tabs with fixed titles in a fixed order, and lay the floating button out below the app bar.
 * Selecting a tab must move the view pager to the same page index.
 */
package com.example.root.xyzplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.xyzplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import device.Device;

public class MainScreenTest extends Device {
    @Rule
    public TemporaryFolder music = new TemporaryFolder();

    @Test
    public void startShowsSevenTabsOverTheirPages() {
        // The folder is installed with no songs, so only the screen's structure is checked, not
        // any list content.
        install(music.getRoot());
        mainm activity = Robolectric.buildActivity(mainm.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] titles = {"All Songs", "Albums", "Artists", "Genres", "Playlists", "Favourites", "Recents"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        // This compares laid-out positions, so it depends on setup() having run a layout pass
        // first.
        assertTrue(activity.findViewById(R.id.fab).getTop() > activity.findViewById(R.id.appbar).getBottom());
        // Index 3 is Genres in the titles array, and the pager must follow the selection to item
        // 3.
        tabs.getTabAt(3).select();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.vpager)).getCurrentItem());
    }
}
