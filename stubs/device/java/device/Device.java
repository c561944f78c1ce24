/*
 * The device's part that Robolectric lacks (media store, media scanner, services, audio playback), for tests:
 * a test class extends Device (which turns on the Services and MediaScanner shadows) and calls install(folder)
 * before it starts the app.
 */
package device;

import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Services.class, MediaScanner.class})
public abstract class Device {
    /** jaudiotagger logs every frame it reads or writes at INFO; kept here so the level holds. */
    private static final Logger TAGS = Logger.getLogger("org.jaudiotagger");

    static {
        TAGS.setLevel(Level.WARNING);
    }

    /** Installs an empty media store for authority "media" and scans every file under the folder in name order. */
    public static MediaProvider install(File music) {
        MediaProvider store = Robolectric.setupContentProvider(MediaProvider.class, "media");
        scanAll(music);
        return store;
    }

    /** The media store that install set up, to count what the app left open. */
    public static MediaProvider mediaStore() {
        return (MediaProvider) ShadowContentResolver.getProvider(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    private static void scanAll(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            MediaScanner.scan(file);
            return;
        }
        Arrays.sort(files);
        for (File f : files) scanAll(f);
    }

    /** Each row of the list as its adapter draws it: the texts of the given TextViews, joined by " | ". */
    public static List<String> rows(ListView list, int... textViews) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<>();
            for (int id : textViews) texts.add(((TextView) row.findViewById(id)).getText().toString());
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }
}
