/*
 * Lists audio files from the external media store that were modified within the last 14 days and
 * whose path ends in .mp3 or .3gpp, in reverse cursor order. getsong fills arrayList in cursor
 * order; reverse holds the same songs flipped and is the list handed to the adapter and read by
 * the click handler. reloaditems rebuilds both lists on every onResume, while onPause closes the
 * cursor that the next getsong replaces. Tapping a row starts nowplaying, either resuming the song
 * already playing or starting the tapped one.
 */
package com.example.root.xyzplayer;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xyzplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

public class recentplayedfrag extends Fragment

implements Contants.callback{
    Cursor musicconsor;
    ContentResolver musicresolver;
    Uri musicuri;
    TextView mnosong;
boolean ismusic = false;
    ArrayList<song> arrayList = new ArrayList<>();
    ArrayList<song> reverse  = new ArrayList<>();
    ListView mlist;
allsongadapter mallsong;
    static String mssg = "Message body";
    String getmmsg;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null unless the fragment was built through newInstance, so this line
        // requires that factory.
        getmmsg = getArguments().getString(mssg);
    }


    public static Fragment newInstance(String message){
        recentplayedfrag re = new recentplayedfrag();
        Bundle b =new Bundle();
        b.putString(mssg,message);
        re.setArguments(b);
        return re;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.recentplayed,container,false);
        // setStatusBarColor exists only from API 21; the translucent flag must be off and the
        // bar-background flag on for the color to show.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
            window.setStatusBarColor( colorutil.ligthen(getResources().getColor(R.color.colorAccent) ,0.2));

        }

        mnosong = v.findViewById(R.id.nosong);
getsong();
reverse.addAll(arrayList);

        Collections.reverse(reverse);
        mlist = v.findViewById(R.id.list);
        // The adapter receives reverse itself; reloads clear and refill this same object instead
        // of assigning a new list, which is what lets notifyDataSetChanged show the new content.
        mallsong = new allsongadapter(getActivity(),reverse,Contants.fragmentno.recentadded,this);
        mlist.setAdapter(mallsong);
mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        sharepref pre = new sharepref(getActivity());
         int current = pre.getplayingid();
        int currentpo = pre.getcurrentposition();
        boolean mb =pre.getisplaying();
        ArrayList<song> currentsong;

       song b = reverse.get(position);
        Intent mintent = new Intent(getActivity(),nowplaying.class);

        if (pre.getshuffle()){
            currentsong =pre.getshufflelist();
        }else {
            currentsong =pre.getAllsongs();

        }
        // Tapping the song already stored as playing forwards the saved playing id, position and
        // play state with the current queue (the shuffle list when shuffle is on) so playback
        // carries on; any other row starts at its index in reverse, e.g. tapping row 3 sends
        // songid 3 and currentposn 0.
        if (pre.getidinlong() == b.getId()){
            mintent.putExtra("songid",current);
            mintent.putExtra("currentposn",currentpo);
            mintent.putExtra("isplaying",mb);
            mintent.putExtra("mylist", currentsong);
            pre.setAllsong(reverse);


        }else {
            mintent.putExtra("songid",position);
            mintent.putExtra("currentposn",0);
            mintent.putExtra("mylist",reverse);
            pre.setAllsong(reverse);
        }
        startActivity(mintent);

    }
});

        return v;
    }

    public void getsong() {
        musicresolver = getActivity().getContentResolver();
        musicuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // The cursor of the previous call (the first display runs two) is closed before it is
        // replaced.
        if (musicconsor != null) {
            musicconsor.close();
        }
        musicconsor = musicresolver.query(musicuri, null, null, null, null);

        Calendar last7 = GregorianCalendar.getInstance();
        last7.setTime(new Date());
        // The cutoff is 14 days before now; going through the calendar rather than subtracting
        // milliseconds keeps it correct across day-length changes.
        last7.add(Calendar.DAY_OF_YEAR, -14);
        long milis = last7.getTimeInMillis();
        arrayList.clear();
        mnosong.setVisibility(View.VISIBLE);
        if (musicconsor != null && musicconsor.moveToFirst()) {
            int titlecolumn = musicconsor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int idcolumn = musicconsor.getColumnIndex(MediaStore.Audio.Media._ID);
            int artistcolumn = musicconsor
                    .getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int time = musicconsor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int album = musicconsor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int albumid = musicconsor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int mlo = musicconsor.getColumnIndex(MediaStore.Audio.Media.DATA);

try {
    do {
        ismusic = false;
        long id = musicconsor.getLong(idcolumn);
        String title = musicconsor.getString(titlecolumn);
        String aritist = musicconsor.getString(artistcolumn);
        String dura = musicconsor.getString(time);
        String albumi = musicconsor.getString(album);
        long albumiid = musicconsor.getInt(albumid);
        String loca = musicconsor.getString(mlo);
        // A row with no stored path has no file to date; it is skipped, not the rest of the walk.
        if (loca == null) continue;
        final Uri muri = Uri.parse(loca);

       // muri.toString() gives back the stored path; lastModified returns 0 for a missing file,
       // which always falls before the cutoff and drops the row.
       final long md =       new File(muri.toString()).lastModified();

        // The test is case-sensitive, so a path ending in .MP3 is not counted, and other audio
        // types are skipped.
        if (muri.toString().endsWith(".mp3")||muri.toString().endsWith(".3gpp")  ) {
            ismusic = true;
        }


    // Example: with now at day 30 of the year the cutoff is day 16, so a file modified on day 20
    // passes and one modified on day 10 is dropped. The no-song label, shown at the start of each
    // getsong, is hidden once any row qualifies.
    if (md >= milis  && ismusic == true){
mnosong.setVisibility(View.INVISIBLE);
            arrayList.add(new song(id, title, aritist, dura, albumi, albumiid, loca));

    }
    } while (musicconsor.moveToNext());
} catch (Exception e) {
    e.printStackTrace();
}

        } }

    @Override
    public void reloaditems() {
       // reverse must be emptied before refilling or each resume would append another copy;
       // getsong clears arrayList itself.
       reverse.clear();
        getsong();
        reverse.addAll(arrayList);

        Collections.reverse(reverse);
        mallsong.notifyDataSetChanged();
        mlist.invalidateViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after onCreateView, so the list is built twice on first display and
        // re-queried on every return to the fragment.
        reloaditems();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The cursor closed here is replaced by a fresh query in the reloaditems call of the next
        // onResume.
        musicconsor.close();
    }
}
