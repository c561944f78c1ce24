/*
 * Playback and equalizer state kept in SharedPreferences. Song lists and band levels are stored as
 * Base64 of their Java serialization, so every read returns a fresh copy, or null when none is saved.
 */
package com.example.root.xyzplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class sharepref {
    /**
     * One private file, "musicstate"; every setter saves with apply(), which updates the in-memory
     * values at once and writes to disk in the background.
     */
    SharedPreferences pref;
    public sharepref(Context context) {
        pref = context.getSharedPreferences("musicstate", Context.MODE_PRIVATE);
    }

    /**
     * Base64 with NO_WRAP gives a single-line string; if serializing fails, the stack trace is
     * printed and the key keeps its previous value.
     */
    private void putobject(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffered bytes; without it toByteArray could
            // miss the end of the data.
            out.close();
            pref.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast is unchecked, so reading a key as another type than was written fails with
     * ClassCastException at the caller, not here.
     */
    @SuppressWarnings("unchecked")
    private <T> T getobject(String key) {
        String value = pref.getString(key, null);
        // A missing key gives null, so getAllsongs and the other list readers return null before
        // the first save, not an empty list.
        if (value == null) return null;
        try {
            return (T) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP))).readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setAllsong(ArrayList<song> list) { putobject("allsongs", list); }
    public ArrayList<song> getAllsongs() { return getobject("allsongs"); }
    public void setshufflelist(ArrayList<song> list) { putobject("shufflelist", list); }
    public ArrayList<song> getshufflelist() { return getobject("shufflelist"); }
    /**
     * The equalizer band levels, one short per band, saved as a serialized array.
     */
    public void setCurrentprogress(short[] levels) { putobject("bandlevels", levels); }
    public short[] getCurrentprogress() { return getobject("bandlevels"); }

    /** Index of the playing song in the saved list. */
    public void setplaying(int index) { pref.edit().putInt("playing", index).apply(); }
    /**
     * 0 when nothing is saved, the first song of the list.
     */
    public int getplayingid() { return pref.getInt("playing", 0); }
    /** Playback position in milliseconds. */
    public void setCurrentposition(int position) { pref.edit().putInt("position", position).apply(); }
    public int getcurrentposition() { return pref.getInt("position", 0); }
    /** Media store id of the playing song; -1 matches no song. */
    public void setIdinlong(long id) { pref.edit().putLong("songid", id).apply(); }
    public long getidinlong() { return pref.getLong("songid", -1); }
    public void setalbum(long id) { pref.edit().putLong("album", id).apply(); }
    /**
     * Like the other ids, -1 when nothing is saved.
     */
    public long getalbum() { return pref.getLong("album", -1); }
    public void setplaylistid(long id) { pref.edit().putLong("playlistid", id).apply(); }
    public long getplaylistid() { return pref.getLong("playlistid", -1); }
    public void setIsplaying(boolean playing) { pref.edit().putBoolean("isplaying", playing).apply(); }
    public boolean getisplaying() { return pref.getBoolean("isplaying", false); }
    public void setShuffle(boolean shuffle) { pref.edit().putBoolean("shuffle", shuffle).apply(); }
    public boolean getshuffle() { return pref.getBoolean("shuffle", false); }
    public void setfromlist(boolean fromlist) { pref.edit().putBoolean("fromlist", fromlist).apply(); }
    public boolean getfromlist() { return pref.getBoolean("fromlist", false); }
    public void setresuming(boolean resuming) { pref.edit().putBoolean("resuming", resuming).apply(); }
    public boolean getresuming() { return pref.getBoolean("resuming", false); }
    public void setRepeatno(int repeat) { pref.edit().putInt("repeat", repeat).apply(); }
    /**
     * Falls back to Contants.Repeat.norepeat until a repeat mode is saved.
     */
    public int getrepeatno() { return pref.getInt("repeat", Contants.Repeat.norepeat); }
    public void setSession(int session) { pref.edit().putInt("session", session).apply(); }
    /**
     * 0 when no audio session has been saved.
     */
    public int getSession() { return pref.getInt("session", 0); }
    public void setCurrentpreset(int preset) { pref.edit().putInt("preset", preset).apply(); }
    /**
     * Preset index, 0 until one is saved.
     */
    public int getcurrentpreset() { return pref.getInt("preset", 0); }
    public void setEnable(boolean enable) { pref.edit().putBoolean("enable", enable).apply(); }
    public boolean getEnable() { return pref.getBoolean("enable", false); }
    public void setBassboast(int strength) { pref.edit().putInt("bassboost", strength).apply(); }
    public int getBassboast() { return pref.getInt("bassboost", 0); }
    public void setVirtualizer(int strength) { pref.edit().putInt("virtualizer", strength).apply(); }
    public int getVirtualizer() { return pref.getInt("virtualizer", 0); }

    /** The saved preset and band levels as equalizer settings. */
    public Equalizer.Settings getSetting() {
        // numBands is set only when levels are saved; otherwise it stays 0 and bandLevels stays
        // null.
        Equalizer.Settings settings = new Equalizer.Settings();
        // The cast keeps the low 16 bits of the saved int.
        settings.curPreset = (short) getcurrentpreset();
        settings.bandLevels = getCurrentprogress();
        if (settings.bandLevels != null) settings.numBands = (short) settings.bandLevels.length;
        return settings;
    }
}
