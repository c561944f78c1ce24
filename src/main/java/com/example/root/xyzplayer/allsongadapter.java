/*
 * Shows a list of songs as rows with title, artist, album art and a formatted duration, and
 * handles the actions in each row's overflow menu. Tapping the overflow stores the row's position
 * in the field id. The menu listener and the playlist chooser then act on postlist at that
 * position. Queue actions read and write the saved play list held by sharepref, choosing the
 * shuffle list or the full list by its shuffle flag. Deleting or removing a song changes postlist
 * in place and calls notifyDataSetChanged so the rows update.
 */
package com.example.root.xyzplayer;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.xyzplayer.R;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * List adapter for songs that also supplies fast-scroll sections built from the first letter of
 * each title. layoutnum picks the screen variant: lockscreen hides the overflow menu and whitens
 * the text, playlist and favourite use the favourites menu, and reloaditem branches on it.
 */
public class allsongadapter extends BaseAdapter implements SectionIndexer {
    Context co;
    ArrayList<song> songlist;
    ArrayList<song> backuplist;
    LayoutInflater inflater;
    /**
     * Position of the row whose overflow menu was last opened; shared by showpopupmenu, the menu
     * listener, showpopup and createplaylist.
     */
    int id;
    int layoutnum;
    ArrayList<song> postlist = new ArrayList<>();
    ListView listView;
    sharepref pref;
    ArrayList<song> filterlist;
    MusicService musicService;
    NestedScrollingChildHelper mscrollingchild;
    ArrayList<String> my;
    Contants.callback mcallback;
    int removeid;

    public allsongadapter(Context c, ArrayList<song> listsong, int layoutnum, Contants.callback mcall) {
        // postlist is the caller's list itself, so row removals here also change that list;
        // songlist and backuplist are separate copies taken at construction.
        postlist = listsong;
        inflater = LayoutInflater.from(c);
        co = c;
        this.layoutnum = layoutnum;
        this.mcallback = mcall;
        pref = new sharepref(c);
        musicService = new MusicService();
        songlist = new ArrayList<>();
        songlist.addAll(postlist);
        filterlist = new ArrayList<>();
        backuplist = new ArrayList<>();
        backuplist.addAll(listsong);
        sectionposition = new HashMap<String, Integer>();
        try {

            // Only the first position with each initial is kept. Example: titles "Ant", "Bat", "Bee"
            // give A to 0 and B to 1. The list is not sorted here, so those positions only line up
            // if the caller already sorted it.
            for (int x = 0; x < postlist.size(); x++) {
                String item = postlist.get(x).getTitle();
                String ch;
                // Empty titles get no section. A null title throws, and the catch ends the scan,
                // keeping only the initials found so far.
                if (item.length() > 0) {
                    ch = item.substring(0, 1);
                    ch = ch.toUpperCase(Locale.US);
                    if (!sectionposition.containsKey(ch)) sectionposition.put(ch, x);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        Set<String> sectionletter = sectionposition.keySet();
        ArrayList<String> sectionlist = new ArrayList<>(sectionletter);
        // String.compareTo orders by character code, so digits and symbols sort before letters:
        // initials 9, B, A become 9, A, B.
        Collections.sort(sectionlist, new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });
        // sections holds exactly the keys of sectionposition, which getPositionForSection relies
        // on.
        sections = new String[sectionlist.size()];

        sectionlist.toArray(sections);

    }

    /**
     * Holds the row's child views, so recycled rows skip findViewById; it is stored in the row
     * through setTag.
     */
    class ViewHolder {
        TextView title;
        TextView duration;
        ImageView songimg;
        TextView artist;
        ImageView overflow;

    }


    // GETTERS
    public int getCount() {
        // The count follows postlist, so a removal there plus notifyDataSetChanged shrinks the
        // visible list.
        return postlist.size();
    }

    /**
     * Returns the position itself rather than a song; the song for a row is postlist.get(i).
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return 0;
    }


    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // A null view means no recycled row is available, so a new one is inflated and its holder
        // attached.
        if (view == null) {
            view = inflater.inflate(R.layout.allsonglist, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.title = view.findViewById(R.id.songtiltle);
            viewHolder.duration = view.findViewById(R.id.allsongtime);
            viewHolder.songimg = view.findViewById(R.id.circleimage);
            viewHolder.artist = view.findViewById(R.id.aritstname);
            viewHolder.overflow = view.findViewById(R.id.overflow);
            view.setTag(viewHolder);


        } else {
            viewHolder = (ViewHolder) view.getTag();


        }


        // Any exception while binding, such as a bad index or a duration that is not a number, is
        // swallowed, and the row keeps its earlier contents.
        try {
            final song currsong = postlist.get(i);


            // The lock-screen colours are set only for that layout and never reset. A recycled
            // row therefore keeps whatever colours it had before.
            if (layoutnum == Contants.fragmentno.lockscreen)
            {
                viewHolder.overflow.setVisibility(View.INVISIBLE);
                viewHolder.artist.setTextColor(co.getResources().getColor(R.color.white));
                viewHolder.duration.setTextColor(co.getResources().getColor(R.color.white));
                viewHolder.title.setTextColor(co.getResources().getColor(R.color.white));
            }

            viewHolder.title.setText(currsong.getTitle());
            viewHolder.artist.setText(currsong.getAritist());
            viewHolder.overflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showpopupmenu(v);
                }
            });

            // The position in the tag is how showpopupmenu learns which song the menu belongs to.
            viewHolder.overflow.setTag(i);
            // Album art is loaded by album id. The musicid drawable shows while it loads and when
            // no art can be loaded.
            Glide.with(co)
                    .load("content://media/external/audio/albumart/" + currsong.getAlbumid())
                    .placeholder(R.drawable.musicid).error(R.drawable.musicid)
                    .into(viewHolder.songimg);
            if (currsong.getDuration() != null) {
                // Worked examples in milliseconds: 76000 gives 1 minute 16 seconds, shown as
                // 01:16; 3725000 gives 1:02:05; 45000 gives 45. Hours wrap at 24.
                int millisecond = Integer.parseInt(currsong.getDuration());
                int second = (millisecond / 1000) % 60;
                int minute = (millisecond / (60 * 1000)) % 60;
                int hours = (millisecond / (60 * 60 * 1000)) % 24;
                String dura;
                if (hours != 0) {
                    // very unlikely
                    dura = String.format("%01d:%02d:%02d", hours, minute, second);
                } else if (minute != 0) {
                    // 01:16
                    dura = String.format("%02d:%02d", minute, second);
                } else {
                    // seconds only
                    dura = String.format("%02d", second);
                }
                viewHolder.duration.setText(dura);
            }


        } catch (Exception io) {

        }

        return view;
    }

    HashMap<String, Integer> sectionposition;
    String[] sections;


    @Override
    public int getSectionForPosition(int sectionIndex) {
        return 0;


    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Looks up the letter at that index, then the first row with that letter. Example:
        // sections A, B with B first at row 1 maps index 1 to row 1. An index outside sections
        // throws.
        return sectionposition.get(sections[sectionIndex]);
    }

    @Override
    public Object[] getSections() {
        return sections;
    }


    /**
     * Opens the content URI read-only and decodes it; if opening or decoding fails, the result is
     * null.
     */
    private Bitmap getbitmap(Uri muri) {
        Bitmap bmimg = null;
        try {
            ParcelFileDescriptor pd = co.getContentResolver().openFileDescriptor(muri, "r");
            if (pd != null) {

                FileDescriptor fd = pd.getFileDescriptor();
                bmimg = BitmapFactory.decodeFileDescriptor(fd);
            }
        } catch (Exception e) {

        }
        return bmimg;
    }

    private void showpopupmenu(View v) {
        PopupMenu popupm = new PopupMenu(co, v);
        MenuInflater menuInflater = popupm.getMenuInflater();
        // The playlist and favourite screens inflate favoritemenu; every other layout inflates
        // allsong.
        if ((layoutnum == Contants.fragmentno.playlist) || (layoutnum == Contants.fragmentno.favourite)) {
            menuInflater.inflate(R.menu.favoritemenu, popupm.getMenu());
        } else {
            menuInflater.inflate(R.menu.allsong, popupm.getMenu());
        }

        popupm.setOnMenuItemClickListener(new popupmenuonclicklister());
        popupm.show();
        // Setting id after show() still works, because the listener reads it only once an item is
        // tapped.
        id = (int) v.getTag();
    }


    /**
     * Lists the saved playlists in a dialog, with an extra first row for making a new one; picking
     * a playlist adds the selected song to it.
     */
    private void showpopup() {
        final Dialog dialog = new Dialog(co);
        dialog.setContentView(R.layout.playlistview);
        ListView lsv = dialog.findViewById(R.id.plistview);
        List<playlist> mplaylist = playilistloader.getplaylist(co);
        mplaylist.add(0, new playlist(-1, "Add New Playlist", -98)); // entry for creating a new playlist
        plistadapter adapter = new plistadapter(co, mplaylist);
        lsv.setAdapter(adapter);
        dialog.show();


        // The onItemClick parameter named id hides this field, so the row position is copied here
        // first.
        final int ids = id;

        lsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playlist mpla = mplaylist.get(position);

                // Non-negative ids are stored playlists. Only -98 leads to createplaylist, and any
                // other negative id does nothing.
                if (mpla.getId() >= 0) {
                    song mson = postlist.get(ids);
                    playlistsongs.insertsongtoplaylist(mpla.getId(), mson, co, ids, mpla.getName());
                    dialog.dismiss();
                } else if (mpla.getId() == -98) {
                    createplaylist();
                    dialog.dismiss();

                }

            }
        });


    }

    /**
     * Asks for a name and, on success, reopens the playlist chooser so the song at id can go into
     * the new playlist. An empty name only shows a toast and creates nothing.
     */
    public void createplaylist() // create playlist
    {
        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(co);
        View dialogview = LayoutInflater.from(co).inflate(R.layout.custom_dialog, null);
        dialogbuilder.setView(dialogview);
        final EditText edt = dialogview.findViewById(R.id.createplaylist);
        dialogbuilder.setTitle("Create a new playlist ");
        dialogbuilder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String playlistname = edt.getText().toString();
                // The name is used as typed; only an empty string is refused.
                if (!(playlistname.isEmpty())) {
                    playlistsongs.addplaylist(playlistname, co);
                    Toast.makeText(co, "Playlist is Successfully Created ", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    showpopup();
                } else {
                    Toast.makeText(co, "Please Enter the Name of the Playlist", Toast.LENGTH_SHORT).show();

                }

            }
        });
        dialogbuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogbuilder.show();

    }

    /**
     * The context is cast to mainm before any branch, so the adapter must be built with that
     * activity or this throws ClassCastException. allsongs and favourite ask the callback to
     * reload, recentadded asks the activity to move to that page, and the other layouts do
     * nothing.
     */
    public void reloaditem() {
        mainm mm = (mainm) co;
        if (layoutnum == Contants.fragmentno.allsongs) {
            mcallback.reloaditems();

            Toast.makeText(co, "seleccted from allsongs", Toast.LENGTH_SHORT).show();

        } else if (layoutnum == Contants.fragmentno.favourite) {

            mcallback.reloaditems();
        } else if (layoutnum == Contants.fragmentno.recentadded) {
            mm.shifttopage(layoutnum);


        } else if (layoutnum == Contants.fragmentno.album)
        {


        } else if (layoutnum == Contants.fragmentno.artist) {

        } else if (layoutnum == Contants.fragmentno.genre) {

        } else if (layoutnum == Contants.fragmentno.playlist)
        {

        }


    }

    private void showremoveplaylist()
    {


    }

    /**
     * Handles each overflow menu action for the song at postlist position id. Most actions sit in
     * try blocks whose catches are empty or only print, so a failure just ends that action.
     */
    class popupmenuonclicklister implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.share:
                    try {
                        song msong1 = postlist.get(id);
                        // Shares the MediaStore content URI built from the song id rather than a
                        // file path.
                        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, msong1.getId());
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("audio/ogg");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        co.startActivity(Intent.createChooser
                                (sharingIntent, "Share via"));


                    } catch (Exception device) {
                    }
                    break;

                    case R.id.delete:
                    try{
                    final song mso = postlist.get(id);
                    final File file = new File(mso.getpath());
                    // The currently playing song, matched by the id saved in sharepref, cannot be
                    // deleted.
                    long playingid = pref.getidinlong();
                    if(mso.getId() != playingid)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(co);
                        builder.setTitle("Delete " + mso.getTitle());
                        builder.setMessage("Do you want to delete " + mso.getTitle());
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Existence is checked again when the user confirms, because the
                                // file may have gone while the dialog was open.
                                if(file.exists())
                                {
                                    // File.delete returns false instead of throwing when removal
                                    // fails, which leads to the unable-to-delete toast.
                                    boolean delete=file.delete();
                                    if(delete)
                                    {
                                        ArrayList<song> msons;
                                        // The saved list that matches the shuffle flag is edited,
                                        // so the deleted song also leaves the saved play list.
                                        if(pref.getshuffle()){msons=pref.getshufflelist();
                                        }
                                        else {msons=pref.getAllsongs();}
                                        final ArrayList<song> list=msons;
                                        // The saved list is updated on a background thread, while
                                        // the list on screen is updated straight away.
                                        Thread t=new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                int counter=0;
                                                // Removes only the first match; the break right
                                                // after remove ends the for-each before its iterator
                                                // moves again.
                                                for(song pp : list)
                                                {
                                                    if(pp.getId()==mso.getId())
                                                    {
                                                        list.remove(counter);
                                                        if(pref.getshuffle()){ pref.setshufflelist(list);}
                                                        else {pref.setAllsong(list);}
                                                        break;
                                                    }
                                                    counter++;
                                                }

                                            }
                                        });
                                        t.start();
                                        Toast.makeText(co, mso.getTitle() + " is deleted", Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                        // Removing at id and then calling notifyDataSetChanged
                                        // drops the row, and later rows shift up by one.
                                        postlist.remove(id);
                                        allsongadapter.this.notifyDataSetChanged();
                                        // Rescanning the deleted path lets MediaStore update its
                                        // entry for the file; both callbacks are left empty.
                                        MediaScannerConnection.scanFile(co, new String[]{mso.getpath()}, new String[]{"audio/mp3", "*/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {

                                            }

                                            @Override
                                            public void onMediaScannerConnected() {

                                            }
                                        });

                                    }
                                    else {
                                        Toast.makeText(co,mso.getTitle() + " is unable to delete",Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();}
                                }
                                else
                                {
                                    Toast.makeText(co, "File doesn't exist",Toast.LENGTH_SHORT).show();
                                }
                                }


                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                               dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                    else
                        {
                            Toast.makeText(co, "Unable to Delete because is the current playing song",Toast.LENGTH_SHORT).show();
                        }
                 } catch(Exception e)
                        {
                        }
                    break;

                    case R.id.remove:
                    try {
                        // The favourite screen uses the Favorites playlist id; any other screen
                        // uses the playlist id saved in sharepref.
                        long pid = layoutnum == Contants.fragmentno.favourite ? playlistsongs.getIdforFavorite(co) : pref.getplaylistid();
                        song msongg = postlist.get(id); // current seleccted
                        boolean value = playlistsongs.removetrackfromplaylist(co, pid, msongg.getId());
                        removeid = id;
                        // The row is removed only when the provider reports success, so the screen
                        // stays matched to the playlist.
                        if (value) {

                            postlist.remove(id);
                            Toast.makeText(co, "Removed", Toast.LENGTH_SHORT).show();
                            allsongadapter.this.notifyDataSetChanged();


                        }
                    } catch (Exception ex) {

                    }

                    break;



                case R.id.search: {

                    // Opens a chooser for apps that handle ACTION_SEARCH with an audio type; no
                    // song data is passed.
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEARCH);
                    i.setType("audio/ogg");
                    co.startActivity(Intent.createChooser
                            (i, "Search "));


                    break; }

                case R.id.addplaylist:
                    try {
                        showpopup();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;

                case R.id.queue:
                    try {
                        ArrayList<song> msong;
                        // The shuffle flag picks which saved list is read, and the same flag picks
                        // where it is saved below.
                        if (!pref.getshuffle()) {
                            msong = pref.getAllsongs();

                        } else {
                            msong = pref.getshufflelist();
                        }
                        song mbl = postlist.get(id);
                        int foun = 0;
                        // Songs are matched by id, so the same track cannot be queued twice. A new
                        // song is appended at the end and the list is saved back to the store it
                        // came from.
                        for (int i = 0; i < msong.size(); i++) {
                            song bb = msong.get(i);
                            if (bb.getId() == mbl.getId()) {
                                foun = 1;
                                break;

                            }
                        }
                        if (foun == 0) {
                            msong.add(mbl);
                            if (pref.getshuffle()) {
                                pref.setshufflelist(msong);
                            } else {
                                pref.setAllsong(msong);
                            }
                            Toast.makeText(co, "Song is added to Queue", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(co, "Song already in queue", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception ec) {

                    }
                    break;

                case R.id.playnext:
                    try {
                        if (postlist != null) {
                            song mlist = postlist.get(id);
                            // Inserts right after the playing index. Example: playing index 3 puts
                            // the song at 4 and shifts the rest back. An index past the end of the
                            // list makes add throw, and the catch only prints it.
                            int nextsongno = pref.getplayingid();
                            boolean isshu = pref.getshuffle();
                            if (!isshu) {

                                ArrayList<song> mblist = pref.getAllsongs();
                                mblist.add(nextsongno + 1, mlist);
                                pref.setAllsong(mblist);


                            } else {
                                ArrayList<song> mblist = pref.getshufflelist();
                                mblist.add(nextsongno + 1, mlist);
                                pref.setshufflelist(mblist);

                            }
                            Toast.makeText(co, mlist.getTitle() + " is added to List", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(co, " An Error Occurred ", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;

                case R.id.favorite:

                    try {
                        // A favourites id of zero or less means that playlist is missing, so it is
                        // created as Favorites and looked up again.
                        long playlistid = playlistsongs.getIdforFavorite(co);
                        if (playlistid > 0) {

                        } else {
                            playlistsongs.addplaylist("Favorites", co);
                            playlistid = playlistsongs.getIdforFavorite(co);

                        }
                        if (postlist != null) {
                            song mlist = postlist.get(id);
                            playlistsongs.insertsongtoplaylist(playlistid, mlist, co, id, "Favourites");
                        }
                        Toast.makeText(co, " Added  To Favorite" + playlistid, Toast.LENGTH_SHORT).show();
                        break;

                    } catch (Exception se) {
                        se.printStackTrace();

                    }
                    break;
                case R.id.info:
                {
                    try {
                        song msong =postlist.get(id);
                        Intent intent=new Intent(co,editinfo.class);
                        // putExtra accepts the song object, so song is Serializable or Parcelable.
                        intent.putExtra("song",msong);
                        co.startActivity(intent);
                        break;
                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                }



            }
            // Returning false for every item, handled or not, reports the click as not consumed.
            return false;

        }

    }

}
