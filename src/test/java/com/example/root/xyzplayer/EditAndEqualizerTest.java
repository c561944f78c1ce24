/*
 * Robolectric tests of tag editing (editinfo for one song, albuminfo for an album) and of the
 * equalizer screen, driven through mainm's menus as a user would. The tag tests make real audio
 * files, edit the form, pick a PNG through the FAB's picker and then read the files back with
 * jaudiotagger; since updates run on a worker thread, helpers poll with short sleeps and looper
 * idles until the Done toast appears or the dialog closes. The equalizer tests run against the
 * Bands shadow and compare a text summary of the effects with the screen's controls.
 */
package com.example.root.xyzplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import com.sdsmdg.harjot.crollerTest.Croller;
import com.xyzplayer.R;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Optional;

import javax.imageio.ImageIO;

import device.Device;
import device.MediaScanner;
import device.Services;

@Config(shadows = EditAndEqualizerTest.Bands.class)
public class EditAndEqualizerTest extends Device {
    @Rule
    public TemporaryFolder music = new TemporaryFolder();

    /** The device's equalizer: band levels -1500..1500 mB (0 until set), two presets, preset 0 current. */
    @Implements(Equalizer.class)
    public static class Bands extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            byte[] p = param.array();
            int id = AudioEffect.byteArrayToInt(p);
            // Id 1 gives the level range as two shorts, -1500 then 1500.
            if (id == 1) return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
                    AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500))));
            // Id 7 answers 2, the preset count; ids 2 and 6 answer 0, the unset band level and the
            // current preset.
            if (id == 2 || id == 6 || id == 7) return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) (id == 7 ? 2 : 0))));
            // Id 8 names the preset whose index is in bytes 4 to 7, so index 1 gives "Preset 1",
            // ending in a NUL.
            if (id == 8) return Optional.of(ByteBuffer.wrap(("Preset " + AudioEffect.byteArrayToInt(p, 4) + "\0").getBytes()));
            return super.getDefaultParameter(param);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the overflow button, then the item of the popup menu it shows. */
    private static void menu(View overflow, int item) {
        overflow.performClick();
        // The overflow's popup is the application's latest popup window, and its content is the
        // menu's ListView.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == item) menu.performItemClick(null, i, 0);
        }
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Built from the next intent the source started, so it must follow the action that starts
        // it; idle lets posted setup finish.
        T activity = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    private static String fields(Activity a, int... ids) {
        // Joins the texts with '|' after each, giving e.g. "Alpha|One|Al|Rock|".
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(((EditText) a.findViewById(id)).getText()).append('|');
        return b.toString();
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks the image through the FAB's picker, saves with the update item and waits for the "Done" toast. */
    private static void pickAndUpdate(editinfo info, File image) throws Exception {
        info.findViewById(R.id.fab).performClick();
        // The picker result carries the content URI the scanner assigns to the image, as a user's
        // pick would.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(MediaScanner.scan(image)));
        shadowOf(info).clickMenuItem(R.id.update);
        // Polls up to 1000 times 20 ms, about 20 s; if no toast comes it returns anyway and the
        // checks after it fail.
        for (int i = 0; i < 1000 && !"Done".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private File image() throws Exception {
        File png = new File(music.getRoot(), "cover.png");
        // A 4 by 4 black RGB image; its PNG bytes are compared with the artwork read back.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        return png;
    }

    private static String tags(File song) throws Exception {
        Tag t = AudioFileIO.read(song).getTag();
        StringBuilder b = new StringBuilder();
        // Title, album, artist, year, disc and genre, each followed by '|'; an absent field adds
        // "" as the album test's disc shows.
        for (FieldKey k : new FieldKey[]{FieldKey.TITLE, FieldKey.ALBUM, FieldKey.ARTIST, FieldKey.YEAR, FieldKey.DISC_NO, FieldKey.GENRE}) {
            b.append(t.getFirst(k)).append('|');
        }
        return b.toString();
    }

    @Test
    public void infoShowsTheTagOrTheSongsOwnValuesAndUpdateWritesFieldsAndPickedArtwork() throws Exception {
        File song = Songs.make(music.getRoot(), "Alpha", "Al", "One", "Rock", 3);
        Songs.make(music.getRoot(), null, null, null, null, 1);
        install(music.getRoot());
        File png = image();
        mainm main = Robolectric.buildActivity(mainm.class).setup().get();
        ListView list = main.findViewById(R.id.allsonglists);
        menu(list.getChildAt(1).findViewById(R.id.overflow), R.id.info);
        int[] ids = {R.id.songtitle, R.id.albumname, R.id.artistname, R.id.genre};
        // Row 1 is the untagged song: the form shows "untitled", the folder name as album,
        // "<unknown>" as artist and an empty genre.
        assertEquals("untitled|" + music.getRoot().getName() + "|<unknown>||", fields(started(main, editinfo.class), ids));
        menu(list.getChildAt(0).findViewById(R.id.overflow), R.id.info);
        editinfo info = started(main, editinfo.class);
        assertEquals("Alpha|One|Al|Rock|", fields(info, ids));
        set(info, R.id.songtitle, "Alpha 2");
        set(info, R.id.albumname, "Uno");
        set(info, R.id.artistname, "");
        set(info, R.id.year, "1999");
        set(info, R.id.dicno, "2");
        set(info, R.id.genre, "Jazz");
        pickAndUpdate(info, png);
        // The emptied artist keeps "Al" in the file, as blank fields are left alone; the other
        // fields, disc included, are written.
        assertEquals("Alpha 2|Uno|Al|1999|2|Jazz|", tags(song));
        assertArrayEquals(Files.readAllBytes(png.toPath()), AudioFileIO.read(song).getTag().getFirstArtwork().getBinaryData());
    }

    /** Saves with the update item and waits until the progress dialog closes. */
    private static void updateAndWait(editinfo info) throws Exception {
        shadowOf(info).clickMenuItem(R.id.update);
        // Polls up to 100 times 20 ms, about 2 s, then requires the dialog to be closed.
        for (int i = 0; i < 100 && info.pdialog.isShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(false, info.pdialog.isShowing());
    }

    @Test
    public void updateWritesTheTrackAndAFailedUpdateClosesTheDialogAndSaysSo() throws Exception {
        File song = Songs.make(music.getRoot(), "Alpha", "Al", "One", "Rock", 3);
        install(music.getRoot());
        mainm main = Robolectric.buildActivity(mainm.class).setup().get();
        menu(((ListView) main.findViewById(R.id.allsonglists)).getChildAt(0).findViewById(R.id.overflow), R.id.info);
        editinfo info = started(main, editinfo.class);
        set(info, R.id.trackno, "7");
        updateAndWait(info);
        assertEquals("7", AudioFileIO.read(song).getTag().getFirst(FieldKey.TRACK));
        // With the file gone the second update fails, closes its dialog and shows the error toast.
        song.delete();
        updateAndWait(info);
        assertEquals(true, ShadowToast.getTextOfLatestToast().startsWith("Unable to update: "));
    }

    @Test
    public void albumEditWritesTheAlbumFieldsAndArtworkToEverySongOfTheAlbum() throws Exception {
        File[] songs = {Songs.make(music.getRoot(), "Alpha", "Al", "One", "Rock", 3), Songs.make(music.getRoot(), "Beta", "Al", "One", "Pop", 3)};
        install(music.getRoot());
        File png = image();
        mainm main = Robolectric.buildActivity(mainm.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        menu(((RecyclerView) main.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.overflow), R.id.editalbum);
        albuminfo info = started(main, albuminfo.class);
        // The form shows the first song's album fields; year is empty because the songs were made
        // without one.
        assertEquals("One|Al||Rock|", fields(info, R.id.albumname, R.id.artistname, R.id.year, R.id.genre));
        assertEquals(View.GONE, info.findViewById(R.id.songtitle).getVisibility());
        set(info, R.id.albumname, "Uno");
        set(info, R.id.year, "2001");
        set(info, R.id.genre, "Jazz");
        pickAndUpdate(info, png);
        // Titles stay per song and disc stays empty, while album, year, genre and artwork go to
        // both files.
        assertEquals("Alpha|Uno|Al|2001||Jazz|", tags(songs[0]));
        assertEquals("Beta|Uno|Al|2001||Jazz|", tags(songs[1]));
        for (File song : songs) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), AudioFileIO.read(song).getTag().getFirstArtwork().getBinaryData());
        }
        // Deleting the second file makes the loop fail after the first song was rewritten.
        songs[1].delete();
        updateAndWait(info);
        assertEquals(true, ShadowToast.getTextOfLatestToast().startsWith("Unable to update: "));
    }

    private static ActivityController<equalizer> openEqualizer(mainm main) {
        ((DrawerLayout) main.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        ((NavigationView) main.findViewById(R.id.nav)).getMenu().performIdentifierAction(R.id.equalizer, 0);
        ActivityController<equalizer> eq = Robolectric.buildActivity(equalizer.class, shadowOf(main).getNextStartedActivity()).setup();
        idle();
        return eq;
    }

    /** Session, band levels, preset, bass boost, virtualizer and switch of the effects. */
    private static String effects(equalizergeneral g) {
        StringBuilder b = new StringBuilder("session " + g.audiosession + " levels");
        // Reads bands 0 to 4, the five the screen shows as bars.
        for (short i = 0; i < 5; i++) b.append(' ').append(g.mequalizer.getBandLevel(i));
        return b + " preset " + g.mequalizer.getCurrentPreset() + " bass " + g.mbassboast.getRoundedStrength()
                + " virtualizer " + g.mvirtualizer.getRoundedStrength() + " on " + g.mequalizer.getEnabled();
    }

    /** Bars, preset and switch as the screen shows them. */
    private static String screen(equalizer eq) {
        StringBuilder b = new StringBuilder("bars");
        for (int id : new int[]{R.id.seekbar1, R.id.seekbar2, R.id.seekbar3, R.id.seekbar4, R.id.seekbar5}) {
            b.append(' ').append(((SeekBar) eq.findViewById(id)).getProgress());
        }
        return b + " preset " + ((Spinner) eq.findViewById(R.id.preset)).getSelectedItemPosition()
                + " on " + ((Switch) eq.findViewById(R.id.sswitch)).isChecked();
    }

    @Test
    public void equalizerAppliesAndSavesChangesForThePlayingSessionAndEachNewSession() throws Exception {
        Songs.make(music.getRoot(), "Alpha", "Al", "One", "Rock", 3);
        Songs.make(music.getRoot(), "Beta", "Bo", "One", "Rock", 3);
        install(music.getRoot());
        mainm main = Robolectric.buildActivity(mainm.class).setup().get();
        MusicService service = (MusicService) Services.get(new Intent(main, MusicService.class));
        // A known session id, so the summary shows which session the effects are bound to.
        service.player.setAudioSessionId(77);
        ListView list = main.findViewById(R.id.allsonglists);
        list.performItemClick(list.getChildAt(0), 0, 0);
        nowplaying now = started(main, nowplaying.class);

        ActivityController<equalizer> first = openEqualizer(main);
        equalizer eq = first.get();
        // Each bar is the level plus 1500: level 0 mB shows as 1500, and the range -1500..1500
        // spans 0 to 3000.
        assertEquals("bars 1500 1500 1500 1500 1500 preset 0 on false", screen(eq));
        ((SeekBar) eq.findViewById(R.id.seekbar1)).setProgress(1000);
        ((Spinner) eq.findViewById(R.id.preset)).setSelection(1);
        idle();
        ((Croller) eq.findViewById(R.id.croller)).setProgress(700);
        ((Croller) eq.findViewById(R.id.croller1)).setProgress(800);
        eq.findViewById(R.id.sswitch).performClick();
        String changed = "session 77 levels -500 0 0 0 0 preset 1 bass 700 virtualizer 800 on true";
        assertEquals(changed, effects(eq.meqg));
        first.pause();

        equalizer again = openEqualizer(main).get();
        // A new screen restores bar 1000, preset 1 and the switch from what the first one saved.
        assertEquals("bars 1000 1500 1500 1500 1500 preset 1 on true", screen(again));
        // Its fresh effects carry the saved levels, strengths and switch but report preset 0.
        assertEquals(changed.replace("preset 1", "preset 0"), effects(again.meqg));
        // Moving to the next song must apply the same settings to the service's effects.
        now.findViewById(R.id.nex).performClick();
        idle();
        assertEquals(changed.replace("preset 1", "preset 0"), effects(service.meqg));
    }

    @Test
    public void closingTheEqualizerReleasesItsEffects() throws Exception {
        Songs.make(music.getRoot(), "Alpha", "Al", "One", "Rock", 3);
        install(music.getRoot());
        ActivityController<equalizer> eq = openEqualizer(Robolectric.buildActivity(mainm.class).setup().get());
        equalizergeneral g = eq.get().meqg;
        eq.pause().stop().destroy();
        for (AudioEffect e : new AudioEffect[]{g.mequalizer, g.mbassboast, g.mvirtualizer}) {
            // A released AudioEffect throws IllegalStateException on any call, which shows all
            // three were released on destroy.
            assertThrows(IllegalStateException.class, e::getEnabled);
        }
    }
}
