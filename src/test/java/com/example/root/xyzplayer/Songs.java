package com.example.root.xyzplayer;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Makes small tagged MP3 files: silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz) and an ID3 tag. */
public class Songs {

    /** Writes title.mp3 (untitled.mp3 for a null title) lasting just over the given seconds; null values stay untagged. */
    public static File make(File folder, String title, String artist, String album, String genre, int seconds) throws Exception {
        File file = new File(folder, (title == null ? "untitled" : title) + ".mp3");
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = 0x64;
        try (OutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < Math.ceil(seconds * 44100 / 1152.0); i++) out.write(frame);
        }
        AudioFile audio = AudioFileIO.read(file);
        Tag tag = audio.getTagOrCreateAndSetDefault();
        FieldKey[] keys = {FieldKey.TITLE, FieldKey.ARTIST, FieldKey.ALBUM, FieldKey.GENRE};
        String[] values = {title, artist, album, genre};
        for (int i = 0; i < keys.length; i++) if (values[i] != null) tag.setField(keys[i], values[i]);
        audio.commit();
        return file;
    }
}
