/*
 * Exercises the nowplaying screen against the running MusicService and the saved preferences. tap
 * writes Alpha, Beta and Gamma, starts mainm and taps an All Songs row. open then builds the
 * activity mainm started, idles, and stores the service in the service field that the tests read.
 * Clicks and touches idle the main looper so the service's updates reach the screen before each
 * assertion, and idle(ms) also advances the clock so playback time moves. shown, icon, titles and
 * favorites turn views, drawables, queues and store rows into values to compare.
 */
package com.example.root.xyzplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xyzplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Device;
import device.Services;

public class NowPlayingTest extends Device {
    @Rule
    public TemporaryFolder music = new TemporaryFolder();
    mainm main;
    /**
     * Set by open, and null until a nowplaying screen has been built.
     */
    MusicService service;

    /** Starts mainm on Alpha (75 s), Beta (61 s) and Gamma (5 s) and taps All Songs row n (none when n < 0). */
    private nowplaying tap(int row) throws Exception {
        Songs.make(music.getRoot(), "Alpha", "Al", "One", "Rock", 75);
        Songs.make(music.getRoot(), "Beta", "Bo", "Two", "Pop", 61);
        Songs.make(music.getRoot(), "Gamma", "Ga", "Two", "Pop", 5);
        install(music.getRoot());
        main = Robolectric.buildActivity(mainm.class).setup().get();
        if (row < 0) return null;
        ((ListView) main.findViewById(R.id.allsonglists)).performItemClick(null, row, row);
        return open();
    }

    /** Builds the app's screen mainm last started and lets the device deliver the service calls. */
    private nowplaying open() {
        Intent i;
        // Intents with no component are skipped until an activity launch is found.
        do i = shadowOf(main).getNextStartedActivity(); while (i.getComponent() == null);
        nowplaying np = Robolectric.buildActivity(nowplaying.class, i).setup().get();
        // Running the due tasks delivers the service connection, so Services.get returns the bound
        // MusicService.
        idle(0);
        service = (MusicService) Services.get(new Intent(np, MusicService.class));
        return np;
    }

    private static void idle(int ms) {
        // idleFor moves the main looper clock by ms and runs what falls due; idle(0) runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String shown(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        // Texts are joined with " | " and no separator before the first: title, artist and max
        // time give "Beta | Bo | 01:01".
        for (int id : ids) s.append(s.length() == 0 ? "" : " | ").append(((TextView) a.findViewById(id)).getText());
        return s.toString();
    }

    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A tap on a control that listens for touches: not clickable, it gets only the ACTION_DOWN. */
    private static void touch(Activity a, int id) {
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(0);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(0);
    }

    private static List<String> titles(List<song> songs) {
        List<String> t = new ArrayList<>();
        for (song s : songs) t.add(s.getTitle());
        return t;
    }

    /** Titles in the media store's playlist named Favorites. */
    private static List<String> favorites(Activity a) {
        List<String> t = new ArrayList<>();
        // The Favorites id is looked up by name first. When no such playlist exists, -1 is passed
        // as the id to the member query. try-with-resources closes both cursors.
        try (Cursor p = a.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                "name=?", new String[]{"Favorites"}, null);
             Cursor m = a.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external",
                     p.moveToFirst() ? p.getLong(0) : -1), new String[]{"title"}, null, null, null)) {
            while (m.moveToNext()) t.add(m.getString(0));
        }
        return t;
    }

    @Test
    public void tappedSongPlaysAndItsQueueIsSaved() throws Exception {
        nowplaying np = tap(1);
        // Beta was written as 61 s, so its max time reads 01:01.
        assertEquals("Beta | Bo | 01:01", shown(np, R.id.msongtitle, R.id.artistn, R.id.maxtime));
        assertEquals(STARTED, shadowOf(service.player).getState());
        sharepref pref = new sharepref(np);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(pref.getAllsongs()));
        assertEquals(1, pref.getplayingid());
        assertEquals(pref.getAllsongs().get(1).getId(), pref.getidinlong());
        assertTrue(pref.getisplaying());
        // After 3.5 s of playback the current-time label reads 0:03 (no leading zero on minutes,
        // unlike max time) and the seek bar reads 4.
        idle(3500);
        assertEquals("0:03", shown(np, R.id.currenttime));
        assertEquals(4, ((SeekBar) np.findViewById(R.id.seekbar)).getProgress());
    }

    @Test
    public void controlsPauseSeekRepeatAndMarkTheFavourite() throws Exception {
        nowplaying np = tap(1);
        click(np, R.id.pp);
        assertFalse(service.player.isPlaying());
        assertEquals(R.drawable.play3, icon(np, R.id.pp));
        assertFalse(new sharepref(np).getisplaying());
        click(np, R.id.pp);
        assertTrue(service.player.isPlaying());
        assertEquals(R.drawable.pause2, icon(np, R.id.pp));
        SeekBar seek = np.findViewById(R.id.seekbar);
        seek.setProgress(50);
        // setProgress does not call onStopTrackingTouch, so it is called by hand. Progress 50 must
        // put the player at 30000 ms.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle(0);
        assertEquals(30000, service.player.getCurrentPosition());
        int[] icons = {R.drawable.repeat1, R.drawable.re1, R.drawable.nor};
        String[] toasts = {"Repeating All Song", "Repeating Current Song ", "Repeat off"};
        // Repeat cycles through three modes. Touch one saves 1 with repeat1, touch two saves 2
        // with re1 and turns player looping on (i == 1), and touch three saves 0 with nor and
        // looping off.
        for (int i = 0; i < 3; i++) {
            touch(np, R.id.repeat);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(icons[i], icon(np, R.id.repeat));
            assertEquals((i + 1) % 3, new sharepref(np).getrepeatno());
            assertEquals(i == 1, service.player.isLooping());
        }
        // Marking the favourite adds Beta to the store's Favorites playlist and switches to
        // like_selected.
        touch(np, R.id.favorite);
        assertEquals("Beta is Added to Favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.like_selected, icon(np, R.id.favorite));
        assertEquals(Arrays.asList("Beta"), favorites(np));
        // Moving to Gamma shows like_unselected, and going back to Beta must read Beta's favourite
        // state again.
        click(np, R.id.nex);
        assertEquals(R.drawable.like_unselected, icon(np, R.id.favorite));
        click(np, R.id.previous);
        assertEquals(R.drawable.like_selected, icon(np, R.id.favorite));
        touch(np, R.id.favorite);
        assertEquals("Beta Removed From Favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.like_unselected, icon(np, R.id.favorite));
        assertEquals(Arrays.asList(), favorites(np));
    }

    @Test
    public void nextAndPreviousWalkTheQueueWhichStopsAtItsEndAndWraps() throws Exception {
        nowplaying np = tap(0);
        // At index 0, previous only shows a toast. Playback carries on, so 2.5 s later the clock
        // reads 0:02.
        click(np, R.id.previous);
        assertEquals("This is the first song on the list", ShadowToast.getTextOfLatestToast());
        idle(2500);
        assertTrue(service.player.isPlaying());
        assertEquals("0:02", shown(np, R.id.currenttime));
        int[] moves = {R.id.nex, R.id.previous, R.id.nex, R.id.nex};
        String[] expected = {"Beta", "Alpha", "Beta", "Gamma"};
        // Each move must update the title on screen and the saved index into service.songs, and
        // keep the player running.
        for (int i = 0; i < moves.length; i++) {
            click(np, moves[i]);
            assertEquals(expected[i], shown(np, R.id.msongtitle));
            assertEquals(expected[i], service.songs.get(new sharepref(np).getplayingid()).getTitle());
            assertTrue(service.player.isPlaying());
        }
        // Gamma lasts 5 s, so after 6 s it has ended. As the last song, the queue stops there
        // instead of wrapping, and the pause state is saved.
        idle(6000);
        assertEquals("Gamma", shown(np, R.id.msongtitle));
        assertFalse(service.player.isPlaying());
        assertEquals(R.drawable.play3, icon(np, R.id.pp));
        assertFalse(new sharepref(np).getisplaying());
        // Next after the end wraps to index 0, Alpha, and starts playing.
        click(np, R.id.nex);
        assertEquals("Alpha", shown(np, R.id.msongtitle));
        assertEquals(0, new sharepref(np).getplayingid());
        assertTrue(service.player.isPlaying());
    }

    @Test
    public void shuffleKeepsTheCurrentSongAndOffMapsBack() throws Exception {
        nowplaying np = tap(1);
        // A shuffle may leave Beta at index 1 by chance, so shuffle is turned off and on again
        // until Beta's saved index differs. This proves the later index checks go through the
        // shuffled list.
        touch(np, R.id.shuffle);
        sharepref pref = new sharepref(np);
        while (pref.getplayingid() == 1) {
            touch(np, R.id.shuffle);
            touch(np, R.id.shuffle);
        }
        ((DrawerLayout) main.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        // The drawer header in mainm must still name Beta after the shuffle.
        assertEquals("Beta", shown(main, R.id.navtitle));
        idle(1500);
        click(main, R.id.fab);
        np = open();
        assertEquals("Beta", shown(np, R.id.msongtitle));
        // The service's current song id, found through its saved index, must equal the saved
        // playing song id.
        assertEquals(Long.valueOf(service.songs.get(service.pref.getplayingid()).getId()), Long.valueOf(pref.getidinlong()));
        List<String> shuffled = titles(pref.getshufflelist());
        assertTrue(shuffled.containsAll(Arrays.asList("Alpha", "Beta", "Gamma")));
        assertEquals("Beta", shuffled.get(pref.getplayingid()));
        assertEquals(R.drawable.shuffle_selected, icon(np, R.id.shuffle));
        click(np, R.id.nex);
        // Next steps one place in the shuffled order and wraps after the third song: with Beta
        // last, it goes to shuffled index 0.
        String now = shuffled.get((shuffled.indexOf("Beta") + 1) % 3);
        assertEquals(now, shown(np, R.id.msongtitle));
        touch(np, R.id.shuffle);
        // Turning shuffle off maps the index back to the song's position in the unshuffled queue,
        // so the same song keeps playing.
        assertEquals(titles(pref.getAllsongs()).indexOf(now), pref.getplayingid());
        assertEquals(now, service.songs.get(pref.getplayingid()).getTitle());
        assertEquals(R.drawable.shuffle_unselected, icon(np, R.id.shuffle));
    }

    @Test
    public void fabAndDrawerResumeThePlayingSongWhichTheHeaderShows() throws Exception {
        tap(1);
        idle(3500);
        // The fab reopens nowplaying on Beta without restarting it, so the position stays at 3500
        // ms or more.
        click(main, R.id.fab);
        nowplaying np = open();
        assertEquals("Beta | 01:01", shown(np, R.id.msongtitle, R.id.maxtime));
        assertTrue(service.player.isPlaying());
        assertTrue(service.player.getCurrentPosition() >= 3500);
        ((DrawerLayout) main.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        assertEquals("Beta", shown(main, R.id.navtitle));
        ((NavigationView) main.findViewById(R.id.nav)).getMenu().performIdentifierAction(R.id.nowplaying, 0);
        np = open();
        assertEquals("Beta", shown(np, R.id.msongtitle));
        assertTrue(service.player.getCurrentPosition() >= 3500);
    }

    @Test
    public void playPauseFollowsThePlayerAndAPauseHoldsOnReturn() throws Exception {
        nowplaying np = tap(1);
        click(np, R.id.pp);
        // Next while paused moves to Gamma and starts playback.
        click(np, R.id.nex);
        assertTrue(service.player.isPlaying());
        click(np, R.id.pp);
        assertFalse(service.player.isPlaying());
        // After leaving and reopening through the fab, the pause must hold in the screen, in the
        // saved flag and in the notification's play3 icon.
        np.onBackPressed();
        click(main, R.id.fab);
        np = open();
        assertEquals("Gamma", shown(np, R.id.msongtitle));
        assertFalse(new sharepref(np).getisplaying());
        assertEquals(R.drawable.play3, NotificationTest.playIcon(np.getApplicationContext()));
        // A SCREEN_ON broadcast while paused must not show any lock-screen overlay.
        np.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertTrue(LockScreenTest.overlays(np).isEmpty());
        click(np, R.id.pp);
        assertTrue(service.player.isPlaying());
        assertEquals(R.drawable.pause2, icon(np, R.id.pp));
    }

    @Test
    public void fabWithNothingPlayedSaysItCannotStart() throws Exception {
        // No row is tapped, so nothing is queued when the fab is clicked.
        tap(-1);
        click(main, R.id.fab);
        open();
        assertEquals(" unable to Initalize Song", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void controlsWorkAfterAHandledConfigurationChangeAndLeavingUnbindsTheService() throws Exception {
        tap(-1);
        ((ListView) main.findViewById(R.id.allsonglists)).performItemClick(null, 1, 1);
        // The controller is kept so the activity can later be driven through pause, stop and
        // destroy.
        ActivityController<nowplaying> c = Robolectric.buildActivity(nowplaying.class, shadowOf(main).getNextStartedActivity()).setup();
        idle(0);
        nowplaying np = c.get();
        // onConfigurationChanged is called directly, so the same activity instance has to keep its
        // controls working without being recreated.
        np.onConfigurationChanged(np.getResources().getConfiguration());
        click(np, R.id.nex);
        assertEquals("Gamma", shown(np, R.id.msongtitle));
        c.pause().stop().destroy();
        // musicConnection is read by reflection. After destroy it must be among the connections
        // the application has unbound.
        assertTrue(shadowOf(np.getApplication()).getUnboundServiceConnections()
                .contains(ReflectionHelpers.getField(np, "musicConnection")));
    }
}
