/*
 * Checks the playback notification's texts, images and buttons while Beta plays. playBeta writes
 * three songs, gives only Gamma an 8x8 PNG cover, taps Beta in mainm, builds the nowplaying screen
 * it starts, and returns the running MusicService. posted, expanded and click read notification 0
 * from the shadow NotificationManager. They inflate its small or big RemoteViews into a throwaway
 * FrameLayout, so every check and click acts on a fresh copy of what is currently posted. playIcon
 * and image are static so other tests can read the play icon without an instance.
 */
package com.example.root.xyzplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xyzplayer.R;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.datatype.Artwork;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import device.Device;
import device.Services;

public class NotificationTest extends Device {
    @Rule
    public TemporaryFolder music = new TemporaryFolder();
    /**
     * A single application context is used both to inflate the RemoteViews and to send broadcasts.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Alpha, Beta and Gamma (with 8x8 cover art) on the device; Beta tapped in All Songs, so it plays. */
    static MusicService playBeta(File folder) throws Exception {
        Songs.make(folder, "Alpha", "Al", "One", "Rock", 3);
        Songs.make(folder, "Beta", "Bo", "Two", "Pop", 4);
        // The cover is written into Gamma's tag with jaudiotagger and committed to the file, so
        // Gamma is the only song with embedded art.
        AudioFile gamma = AudioFileIO.read(Songs.make(folder, "Gamma", "Gu", "Three", "Pop", 5));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        Artwork art = new Artwork();
        art.setBinaryData(png.toByteArray());
        art.setMimeType("image/png");
        gamma.getTag().setField(art);
        gamma.commit();
        install(folder);
        mainm main = Robolectric.buildActivity(mainm.class).setup().get();
        // Row 1 of All Songs is Beta.
        shadowOf((ListView) main.findViewById(R.id.allsonglists)).performItemClick(1);
        // Robolectric only records started activities, so the nowplaying screen that mainm asked
        // for is built here from its intent.
        Robolectric.buildActivity(nowplaying.class, shadowOf(main).getNextStartedActivity()).setup();
        // Idling delivers the pending service work, so the notification is posted before playBeta
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return (MusicService) Services.get(new Intent(RuntimeEnvironment.getApplication(), MusicService.class));
    }

    private Notification posted() {
        // Reads the notification posted under id 0. It is null after that notification is
        // cancelled, which the close check relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /** The play/pause icon of the notification posted on the device. */
    static int playIcon(Context c) {
        // Inflates the big view the same way expanded does, but takes the Context as an argument
        // so it works without an instance.
        return image(shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0)
                .bigContentView.apply(c, new FrameLayout(c)), R.id.status_bar_play);
    }

    private View expanded() {
        return posted().bigContentView.apply(app, new FrameLayout(app));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int image(View v, int id) {
        // Returns the drawable resource id the image was set from. A bitmap such as Gamma's cover
        // does not come from a resource, so that case is checked by bitmap width instead.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a button of the posted notification: its PendingIntent is sent to notificationservice. */
    private void click(int id) {
        // The small contentView carries the buttons. Idling after performClick lets the fired
        // PendingIntent reach the service before the next read.
        posted().contentView.apply(app, new FrameLayout(app)).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aStartedTrackIsPostedAndPrevNextButtonsMoveThroughTheQueue() throws Exception {
        MusicService service = playBeta(music.getRoot());
        View small = posted().contentView.apply(app, new FrameLayout(app));
        assertEquals("Beta | Bo", text(small, R.id.song) + " | " + text(small, R.id.artist));
        // Beta has no embedded art, so the musicid resource is shown, and pause2 marks playback as
        // running.
        assertEquals(R.drawable.musicid, image(small, R.id.statusimg));
        View big = expanded();
        assertEquals("Beta | Bo", text(big, R.id.status_bar_track_name) + " | " + text(big, R.id.status_bar_artist_name));
        assertEquals(R.drawable.musicid, image(big, R.id.status_bar_album_art));
        assertEquals(R.drawable.pause2, image(big, R.id.status_bar_play));
        // Next moves from Beta to Gamma, whose embedded 8x8 cover is shown as a bitmap 8 pixels
        // wide.
        click(R.id.status_bar_next);
        big = expanded();
        assertEquals("Gamma", text(big, R.id.status_bar_track_name));
        assertEquals(8, ((BitmapDrawable) ((ImageView) big.findViewById(R.id.status_bar_album_art)).getDrawable()).getBitmap().getWidth());
        assertTrue(service.player.isPlaying());
        // Two prev taps go Gamma to Beta to Alpha, and the saved playing index becomes 0.
        click(R.id.status_bar_prev);
        click(R.id.status_bar_prev);
        assertEquals("Alpha", text(expanded(), R.id.status_bar_track_name));
        assertEquals(0, service.pref.getplayingid());
    }

    @Test
    public void playPauseTogglesPlaybackAndItsIconAndCloseCancels() throws Exception {
        MusicService service = playBeta(music.getRoot());
        // The first tap pauses and swaps in play3. The second tap resumes and restores pause2.
        click(R.id.status_bar_play);
        assertFalse(service.player.isPlaying());
        assertEquals(R.drawable.play3, image(expanded(), R.id.status_bar_play));
        click(R.id.status_bar_play);
        assertTrue(service.player.isPlaying());
        assertEquals(R.drawable.pause2, image(expanded(), R.id.status_bar_play));
        // Close cancels notification 0 and stops playback.
        click(R.id.close_notification);
        assertNull(posted());
        assertFalse(service.player.isPlaying());
        // A later SCREEN_ON broadcast must not bring up any lock-screen overlay once the
        // notification is closed.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LockScreenTest.overlays(app).isEmpty());
    }

    @Test
    public void aRebuildWorksAndAPlayBeforeAnyPostDoesNotCrash() throws Exception {
        playBeta(music.getRoot());
        notificationservice shown = (notificationservice) Services.get(new Intent(app, notificationservice.class));
        // A notificationservice that has already posted can build a notification again.
        assertNotNull(shown.buildnotification());
        // A new notificationservice that has never posted is sent the play action straight through
        // onStartCommand. It must reach the service player and start it.
        notificationservice restarted = Robolectric.buildService(notificationservice.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        restarted.onStartCommand(new Intent(app, notificationservice.class).setAction("com.example.root.xtymusicproject.action.play"), 0, 1);
        assertTrue(restarted.musicService.player.isPlaying());
    }
}
