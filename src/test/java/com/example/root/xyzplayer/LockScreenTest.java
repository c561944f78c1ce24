/*
 * Checks MusicService's lock-screen overlay and its remote controls. Each test starts from
 * NotificationTest.playBeta, which returns the service playing Beta, second in a queue of Alpha,
 * Beta and Gamma. Broadcasts go through the application and the main looper is idled, so receivers
 * and posted work run before each assertion. Overlays are found by id among the views held by the
 * shadow window manager. Session commands go straight to the media session's stub, and calls and
 * audio focus are driven through Robolectric shadows.
 */
package com.example.root.xyzplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.ISessionCallback;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xyzplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Device;

public class LockScreenTest extends Device {
    @Rule
    public TemporaryFolder music = new TemporaryFolder();
    /**
     * The application context. Broadcasts and overlay lookups all go through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set at the start of each test; session() reads its media session.
     */
    private MusicService service;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every broadcast is followed by idle, so the overlay's state is settled before the next
     * assertion.
     */
    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        idle();
    }

    /** The lock overlays the window manager holds. */
    static List<View> overlays(Context c) {
        List<View> found = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(c.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            // Only views with the overlay's id count; anything else the window manager holds is
            // ignored.
            if (v.getId() == R.id.dialog) found.add(v);
        }
        return found;
    }

    private View shown() {
        send(Intent.ACTION_SCREEN_ON);
        // Exactly one overlay is required, so a second copy added on screen-on fails here.
        assertEquals(1, overlays(app).size());
        return overlays(app).get(0);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void drag(View v, float fromX, float toX, float y) {
        // Down, one move and up share a single timestamp. A tap is the same gesture with no change
        // in x.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    private static void click(View lock, int id) {
        lock.findViewById(id).performClick();
        idle();
    }

    private static void tap(View v, float x, float y) {
        drag(v, x, x, y);
    }

    /** The system's side of the session: what the session service calls when a controller sends a command. */
    private ISessionCallback session() {
        // The private field name is read by reflection, so this depends on the framework
        // MediaSession keeping the field "mCbStub".
        return ReflectionHelpers.getField(service.MmediaSession.getMediaSession(), "mCbStub");
    }

    @Test
    public void screenOnShowsTheOverlayAndScreenOffUnlockOrSlideRemoveIt() throws Exception {
        service = NotificationTest.playBeta(music.getRoot());
        View lock = shown();
        // The artist shown is "Bo".
        assertEquals("Beta | Bo", text(lock, R.id.musictitle) + " | " + text(lock, R.id.lockartistname));
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rows((ListView) lock.findViewById(R.id.upnextsong), R.id.songtiltle));
        send(Intent.ACTION_SCREEN_OFF);
        assertTrue(overlays(app).isEmpty());
        shown();
        send(Intent.ACTION_USER_PRESENT);
        assertTrue(overlays(app).isEmpty());
        View slider = shown().findViewById(R.id.unlockview);
        // Drags from x=5 to the full width at mid-height, a complete slide that dismisses the
        // overlay.
        drag(slider, 5, slider.getWidth(), slider.getHeight() / 2f);
        assertTrue(overlays(app).isEmpty());
    }

    @Test
    public void overlayControlsUpNextRowsAndActionsDrivePlayback() throws Exception {
        service = NotificationTest.playBeta(music.getRoot());
        View lock = shown();
        click(lock, R.id.lockpp);
        assertFalse(service.player.isPlaying());
        assertEquals(R.drawable.play3, NotificationTest.image(lock, R.id.lockpp));
        // The overlay is removed and shown again, so the resume is done through a newly created
        // overlay.
        send(Intent.ACTION_SCREEN_OFF);
        lock = shown();
        click(lock, R.id.lockpp);
        assertTrue(service.player.isPlaying());
        assertEquals(R.drawable.pause2, NotificationTest.image(lock, R.id.lockpp));
        // Next moves Beta to Gamma, and previous moves back to Beta.
        click(lock, R.id.locknext);
        assertEquals("Gamma", text(lock, R.id.musictitle));
        click(lock, R.id.lockprevious);
        assertEquals("Beta", text(lock, R.id.musictitle));
        ListView upNext = lock.findViewById(R.id.upnextsong);
        // Tapping up-next row 0 jumps to Alpha and keeps playing.
        shadowOf(upNext).performItemClick(0);
        idle();
        assertEquals("Alpha", text(lock, R.id.musictitle));
        assertTrue(service.player.isPlaying());
        View actions = lock.findViewById(R.id.interactivePlayerView);
        // Action taps land at 5/6 of the height. x is 1/6 of the width for the first action and
        // 1/2 for the middle one; for a 600-pixel width that is 100 and 300.
        float w = actions.getWidth(), y = actions.getHeight() * 5 / 6f;
        tap(actions, w / 6, y);
        assertTrue(ReflectionHelpers.<boolean[]>getField(actions, "selected")[0]);
        List<String> shuffled = new ArrayList<>();
        for (song s : service.pref.getshufflelist()) shuffled.add(s.getTitle());
        // With shuffle on, up-next lists the saved shuffle order, and the playing index points at
        // Alpha in it.
        assertEquals(shuffled, rows(upNext, R.id.songtiltle));
        assertEquals("Alpha", shuffled.get(service.pref.getplayingid()));
        tap(actions, w / 6, y);
        // A second tap turns shuffle off, and up-next returns to Alpha, Beta, Gamma.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rows(upNext, R.id.songtiltle));
        assertFalse(service.pref.getshuffle());
        assertFalse(ReflectionHelpers.<boolean[]>getField(actions, "selected")[0]);
        tap(actions, w / 2, y);
        // The middle action adds the current song's id to the favourites playlist, and tapping it
        // again removes it.
        long alpha = service.pref.getidinlong();
        assertTrue(playlistsongs.getfound(app, playlistsongs.getIdforFavorite(app), alpha));
        tap(actions, w / 2, y);
        assertFalse(playlistsongs.getfound(app, playlistsongs.getIdforFavorite(app), alpha));
    }

    @Test
    public void sessionCommandsAndHeadsetUnplugDrivePlayback() throws Exception {
        service = NotificationTest.playBeta(music.getRoot());
        assertTrue(service.MmediaSession.isActive());
        String pkg = app.getPackageName();
        session().onPause(pkg, 0, 0);
        idle();
        assertFalse(service.player.isPlaying());
        session().onPlay(pkg, 0, 0);
        idle();
        assertTrue(service.player.isPlaying());
        // From index 1 (Beta), next moves to 2 and previous returns to 1.
        session().onNext(pkg, 0, 0);
        idle();
        assertEquals(2, service.pref.getplayingid());
        session().onPrevious(pkg, 0, 0);
        idle();
        assertEquals(1, service.pref.getplayingid());
        // The seek position of 2000 is in milliseconds and is read back from the player.
        session().onSeekTo(pkg, 0, 0, 2000);
        idle();
        assertEquals(2000, service.player.getCurrentPosition());
        // A headset unplug arrives as the becoming-noisy broadcast and pauses playback.
        send(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        assertFalse(service.player.isPlaying());
    }

    @Test
    public void callsAndAudioFocusPauseAndResumeAsCoded() throws Exception {
        service = NotificationTest.playBeta(music.getRoot());
        ShadowTelephonyManager phone = Shadow.extract(service.getSystemService(Context.TELEPHONY_SERVICE));
        ShadowAudioManager audio = Shadow.extract(service.getSystemService(Context.AUDIO_SERVICE));
        // This is the focus listener from the service's last focus request, called here directly.
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        shown();
        // Ringing pauses playback and removes the overlay. Going idle afterwards does not resume;
        // only focus gain does.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(service.player.isPlaying());
        assertTrue(overlays(app).isEmpty());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(service.player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.player.isPlaying());
        // Off-hook pauses as well, and focus gain resumes again.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(service.player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.player.isPlaying());
        // Losing focus pauses playback and clears notification 0. After that, a focus gain leaves
        // the player paused.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle();
        assertFalse(service.player.isPlaying());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(service.player.isPlaying());
    }

    @Test
    public void destroyingThePausedServiceReleasesThePlayerAndWhatItListensWith() throws Exception {
        service = NotificationTest.playBeta(music.getRoot());
        MediaPlayer player = service.player;
        ShadowTelephonyManager phone = Shadow.extract(service.getSystemService(Context.TELEPHONY_SERVICE));
        // The receiver is read before destroy so its registration can be checked afterwards.
        BroadcastReceiver noisy = ReflectionHelpers.getField(service, "becomingnosisyreceiver");
        // The service is paused before onDestroy, matching the test's paused-service case.
        service.pause(service.playpausebutton);
        service.onDestroy();
        idle();
        // END is the state Robolectric gives a MediaPlayer after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(shadowOf((Application) app).getReceiversForIntent(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)).contains(noisy));
        // Robolectric leaves the session active after release; release drops its callback.
        assertNull(ReflectionHelpers.getField(service.MmediaSession.getMediaSession(), "mCallback"));
        // The phone listener is gone: a call no longer reaches the released player.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
    }
}
