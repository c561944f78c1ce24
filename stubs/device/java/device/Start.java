/*
 * The start command (not a test: its name keeps it out of the normal run):
 *   mvn -q test -Dtest=Start -Dmusic=<folder>
 * runs the app's launcher on a device holding the folder's audio files and prints the tabs, the All Songs rows
 * as the list shows them (title | artist | duration) and the last toast.
 */
package device;

import com.example.root.xyzplayer.mainm;
import com.xyzplayer.R;

import android.support.design.widget.TabLayout;
import dalvik.system.CloseGuard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class Start extends Device {

    @Test
    public void start() {
        String music = System.getProperty("music");
        if (music == null) throw new IllegalArgumentException("usage: mvn -q test -Dtest=Start -Dmusic=<folder>");
        CloseGuard.setEnabled(false); // the app leaves cursors open; their warnings would bury the listing
        install(new File(music).getAbsoluteFile());
        mainm main = Robolectric.buildActivity(mainm.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        StringBuilder out = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) out.append(i == 0 ? " " : " | ").append(tabs.getTabAt(i).getText());
        out.append("\nAll Songs:");
        for (String row : rows(main.findViewById(R.id.allsonglists), R.id.songtiltle, R.id.aritstname, R.id.allsongtime)) {
            out.append("\n  ").append(row);
        }
        if (ShadowToast.getTextOfLatestToast() != null) out.append("\nToast: ").append(ShadowToast.getTextOfLatestToast());
        System.out.println(out);
    }
}
