package com.example.root.xyzplayer;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.xyzplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void startShowsSevenTabsOverTheirPages() {
        mainm activity = Robolectric.buildActivity(mainm.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] titles = {"All Songs", "Albums", "Artists", "Genres", "Playlists", "Favourites", "Recents"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        tabs.getTabAt(3).select();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.vpager)).getCurrentItem());
    }
}
