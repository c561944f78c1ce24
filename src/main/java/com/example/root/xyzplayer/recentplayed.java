/*
 * Reads every audio entry of the external media store when the view is created, turns each row
 * into a song in arrayList, and shows a short toast per row with the date its file was last
 * modified. onCreateView opens the cursor that getsong then walks, so getsong depends on that call
 * having run first, and onDestroyView closes it. No layout is returned, so the fragment has no
 * visible view of its own.
 */
package com.example.root.xyzplayer;

import android.app.Fragment;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class recentplayed  extends Fragment {
ContentResolver musicresolver;
ArrayList<song> arrayList;
Uri musicuri;
Cursor musicconsor;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        arrayList = new ArrayList<>();
        musicresolver = getActivity().getContentResolver();
        musicuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Null projection, selection and sort order return all columns of all rows in the
        // provider's default order; the cursor stays in musicconsor for getsong.
        musicconsor = musicresolver.query(musicuri, null, null, null, null);

        getsong();

        return null;

    }

    public void getsong() {
        // Clearing first means a repeated call rebuilds the list rather than appending, and
        // moveToFirst rewinds a cursor left past its last row.
        arrayList.clear();
        if (musicconsor != null && musicconsor.moveToFirst()) {
            int titlecolumn = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
            int idcolumn = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
            int artistcolumn = musicconsor
                    .getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST);
            int time = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.Media.DURATION);
            int album = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM);
            int albumid = musicconsor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int mlo = musicconsor.getColumnIndex(MediaStore.Audio.Media.DATA);
            try {
                do {
                    long id = musicconsor.getLong(idcolumn);
                    String title = musicconsor.getString(titlecolumn);
                    String aritist = musicconsor.getString(artistcolumn);
                    String dura = musicconsor.getString(time);
                    String albumi = musicconsor.getString(album);
                    long albumiid = musicconsor.getInt(albumid);
                    String loca = musicconsor.getString(mlo);
                    // A null DATA path makes the File constructor throw; the catch below then ends
                    // the walk, keeping the songs already added.
                    File file = new File(loca);
                    // lastModified gives 0 for a missing file, which the toast then shows as the
                    // epoch.
                    long d = file.lastModified();

                    arrayList.add(new song(id, title, aritist, dura, albumi, albumiid, loca));
                    Date dat = new Date(d);

                    Toast.makeText(getActivity(), dat.toString()+"", Toast.LENGTH_SHORT).show();
                } while (musicconsor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // getsong may walk the cursor again until the view goes, so it is closed only here.
        if (musicconsor != null) {
            musicconsor.close();
        }
    }
}
