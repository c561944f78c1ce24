/*
 * Binds a list of Album items to card rows in a RecyclerView and runs album-wide actions from each
 * card's overflow menu. Each card shows the title, a song count and album art. The row position is
 * stored as a view tag and copied into the static ids field when a card or its overflow button is
 * clicked. The menu listener then reads ids to find which album to act on. Most actions load the
 * album's songs through albumloader and then change playlists, delete files or change the play
 * queue that sharepref stores.
 */
package com.example.root.xyzplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.xyzplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class cardviewalbumdapter extends RecyclerView.Adapter<cardviewalbumdapter.MyViewHolder> {

    /**
     * Backing list, kept by reference: positions handed out by binding index straight into it.
     */
    private List<Album> mlist;
    /**
     * Static, so every adapter instance shares the most recently passed context.
     */
    private static Context con;
    /**
     * Position of the album the next menu action or playlist choice applies to; set by
     * showpopupmenu and by ItemViewHolder.onClick, read by the menu and dialog handlers.
     */
    static int ids;
    View v;
    /**
     * Static and public, so the static ItemViewHolder can report clicks without an adapter
     * reference.
     */
    public static recyclerviewClicklistener itemlistener;
    /**
     * Holds the ItemViewHolder made by the most recently constructed MyViewHolder;
     * onBindViewHolder sets it as the click listener for whichever row it binds.
     */
    ItemViewHolder itemViewHolder;
    sharepref pref;
    /**
     * Its reloaditems is called after each media scan that follows a file deletion.
     */
    Contants.callback mcallback;
    public cardviewalbumdapter(Context co, List<Album> list, recyclerviewClicklistener recycle, Contants.callback callback) {

        this.con = co;
        this.mlist = list;
        this.itemlistener = recycle;
        pref=new sharepref(co);
        this.mcallback =callback;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView ctitle, count;
        public ImageView overflow,mthumbnail;

        public MyViewHolder(View view) {
            super(view);
            ctitle = view.findViewById(R.id.albumcard_title);
            count = view.findViewById(R.id.albumcard_numsong);
            mthumbnail = view.findViewById(R.id.thumbnail);
            overflow = view.findViewById(R.id.overflow);
            // Making this second holder on the same view also sets it as the view's click
            // listener, and the adapter field is overwritten each time a card holder is created.
            itemViewHolder=new ItemViewHolder(view);
        }

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_card, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            Album a = mlist.get(position);

            holder.ctitle.setText(a.getAlbum() + "");

            // Singular for counts of 0 or 1, e.g. 1 gives "1 Song" and 0 gives "0 Song"; 2 gives
            // "2 Songs".
            if (a.getNums() > 1) {
                holder.count.setText(a.getNums() + " Songs");
            } else {
                holder.count.setText(a.getNums() + " Song");
            }


            // Album art is fetched from the media store's albumart URI keyed by the album id;
            // musicid is shown while loading and when nothing loads.
            Glide.with(con).load("content://media/external/audio/albumart/" + a.getAid())
                    .placeholder(R.drawable.musicid).error(R.drawable.musicid)
                    .into(holder.mthumbnail);

            holder.overflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time is stored as a tag just before the menu
                    // opens, because showpopupmenu reads it back from the view.
                    holder.overflow.setTag(position);
                    showpopupmenu(view);
                }
            });
            // ItemViewHolder.onClick casts this tag to int, so every bound row must carry it.
            holder.itemView.setTag(position);

            holder.itemView.setOnClickListener(itemViewHolder);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * Opens the album menu anchored to the overflow button and records the tagged position in ids
     * so popupmenuonclicklister knows which album was chosen.
     */
    private void  showpopupmenu(View v){
        PopupMenu popupm=new PopupMenu(con,v);
        MenuInflater menuInflater=popupm.getMenuInflater();
        menuInflater.inflate(R.menu.album,popupm.getMenu());
        popupm.setOnMenuItemClickListener(new popupmenuonclicklister());
        int position=(int)v.getTag();
        ids=position;
        popupm.show();

    }


    /**
     * Shows a dialog listing existing playlists. An extra row is put first so the list starts with
     * an option to add a new playlist. Choosing a playlist adds every song of the album at ids to
     * it.
     */
    private void showpopup( ){
        final Dialog dialog =new Dialog(con);
        dialog.setContentView(R.layout.playlistview);

        final ListView lsv=dialog.findViewById(R.id.plistview);

        final List<playlist> mplaylist=playilistloader.getplaylist(con);
        // Rows are routed by getId in the click handler: ids of 0 or more add the album, -98 opens
        // createplaylist, and any other value does nothing.
        mplaylist.add(0,new playlist(-1,"Add New Playlist",-98L));
        plistadapter adapter=new plistadapter(con,mplaylist);

        lsv.setAdapter(adapter);
        dialog.show();
        lsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int posi, long l) {
                playlist mpla=mplaylist.get(posi);
                if(mpla.getId()>=0){
                    Album ablum=mlist.get(ids);
                    ArrayList<song> allalbumlist= albumloader.getalbumlist(con,ablum.getAid());

                    // The songs go into an array with a matching index array 0..n-1, which selects
                    // every song, e.g. 3 songs give indices {0, 1, 2}.
                    song[] mson=new song[allalbumlist.size()];
                    int[] idss=new int[allalbumlist.size()];

                    for(int count=0;allalbumlist.size()>count;count++){
                        song msong=allalbumlist.get(count);
                        mson[count]=msong;
                        idss[count]=count;
                    }
                    // Adding songs to playlist

                    playlistsongs.addsongstoplaylist(con,mson,idss,mpla.getId(),mpla.getName());
                    dialog.dismiss();
                }else if(mpla.getId()==-98){
                    createplaylist();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks for a playlist name and creates the playlist only if the name is non-empty. After
     * creating it, it reopens showpopup so the new playlist can be picked for the album at ids.
     */
    public void createplaylist() {
        final EditText edt;
        android.support.v7.app.AlertDialog.Builder dialogbuilder=new android.support.v7.app.AlertDialog.Builder(con);
        final View dialogview = LayoutInflater.from(con).inflate(R.layout.custom_dialog,null);
        dialogbuilder.setView(dialogview);
        edt=dialogview.findViewById(R.id.createplaylist);
        dialogbuilder.setTitle("Create a new playlist ");

        dialogbuilder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String playlistname=edt.getText().toString();
                if(!playlistname.isEmpty()){
                    // The context comes second here, unlike most other playlistsongs calls.
                    playlistsongs.addplaylist(playlistname, con);

                    Toast.makeText(con, "Playlist is Successfully Created ", Toast.LENGTH_SHORT).show();
                    dialogInterface.dismiss();
                    showpopup();
                }else{
                    Toast.makeText(con, "Please Enter the Name of the Playlist", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialogbuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialogbuilder.show();
    }

    /**
     * Handles the album overflow menu; every case acts on mlist.get(ids), so ids must still hold
     * the position the menu was opened for.
     */
    class  popupmenuonclicklister implements PopupMenu.OnMenuItemClickListener{

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()){
                case R.id.albumdelete:
                    try{

                        // Songs are loaded once, when the menu item is picked, so the confirmation
                        // count and the files deleted come from the same list.
                        final Album aablum = mlist.get(ids);

                        final ArrayList<song> song1= albumloader.getalbumlist(con,aablum.getAid());

                        android.support.v7.app.AlertDialog.Builder builder= new AlertDialog.Builder(con);

                        // Same singular or plural rule as the card count: more than one gives "
                        // Songs".
                        builder.setTitle("Delete  "+ song1.size()+(song1.size()>1 ? " Songs" : " Song"));
                        builder.setMessage("Do you want to delete "+song1.size()+(song1.size()>1 ? " Songs" : " Song"));

                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Counts successful deletes; the success toast and dismiss happen
                                // only when this equals the album's song count, e.g. 3 of 3.
                                int numofsongdeleted=0;
                                for (int c=0;c<song1.size();c++){
                                    song msong=song1.get(c);
                                    File file=new File(msong.getpath());

                                    if(file.exists()){
                                        boolean delete=file.delete();
                                        if(delete)
                                        {
                                            numofsongdeleted++;
                                        }
                                        if(numofsongdeleted==song1.size()){
                                            Toast.makeText(con,(song1.size()>1 ? "Songs ": "Song ")+" Is Deleted",Toast.LENGTH_SHORT).show();
                                            dialogInterface.dismiss();
                                        }
                                        // A scan is started inside the loop for each existing
                                        // file, and every completed scan calls reloaditems.
                                        MediaScannerConnection.scanFile(con,
                                                                        new String[]{msong.getpath()},
                                                                        new String[]{"audio/mp3", "*/*"},
                                                                        new MediaScannerConnection.MediaScannerConnectionClient() {
                                            @Override
                                            public void onMediaScannerConnected() {

                                                    }

                                            @Override
                                            public void onScanCompleted(String s, Uri uri) {

                                            mcallback.reloaditems();
                                                    }
                                         });
                                        }else{
                                        // A missing file gets its own toast and is skipped, with
                                        // no scan started for it.
                                        Toast.makeText(con,"File doesn't exist",Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;


                case R.id.favorite:
                    try{
                        // Adds the whole album to the favorites playlist and creates that playlist
                        // first if no id of 1 or more is found for it.
                        Album ablum=mlist.get(ids);
                        ArrayList<song> allalbumlist= albumloader.getalbumlist(con,ablum.getAid());

                        long id=playlistsongs.getIdforFavorite(con);
                        if(id<=0) {
                            playlistsongs.addplaylist("Favorites",con);
                             // The id is looked up again because addplaylist does not return the
                             // new playlist's id.
                             id=playlistsongs.getIdforFavorite(con);
                        }

                        song[] mson=new song[allalbumlist.size()];
                        int[] idss=new int[allalbumlist.size()];

                        for(int count=0;allalbumlist.size()>count;count++){
                            song msong=allalbumlist.get(count);
                            mson[count]=msong;
                            idss[count]=count;
                        }
                        // Adding songs to playlist

                        playlistsongs.addsongstoplaylist(con,mson,idss,id,"Favourites");


                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case R.id.editalbum:
                    try{
                         final Album album=mlist.get(ids);
                        ArrayList<song> msong= albumloader.getalbumlist(con,album.getAid());

                        // Opens the albuminfo screen with the album's song list and album id as
                        // extras.
                        Intent intent=new Intent(con,albuminfo.class);
                        intent.putExtra("songs",msong);
                        intent.putExtra("albumid",album.getAid());
                        con.startActivity(intent);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case R.id.playnext:
                    try{
                        // Inserts the album's songs into the queue right after the song that is
                        // playing. The queue is the shuffle list or the full list, depending on
                        // the shuffle setting.
                        Album ablu=mlist.get(ids);
                        ArrayList<song> currentsong=new ArrayList<>();

                        ArrayList<song> albumsonglist= albumloader.getalbumlist(con,ablu.getAid());

                        // The list changed must be the one in use, so the shuffle flag picks both
                        // the list read here and the list saved back later.
                        if(!pref.getshuffle()){
                            currentsong=pref.getAllsongs();
                        }else{
                            currentsong=pref.getshufflelist();
                        }

                        // code to insert songs in play next or to Queue.
                        int currentplaying=pref.getplayingid();
                        int sum=0;
                        for (int counter=0; albumsonglist.size()>counter;counter++){

                            // Songs are inserted one after another right after the playing index,
                            // e.g. playing 5 with 3 songs places them at 6, 7, 8. add throws if
                            // the index exceeds the list size, which the empty catch hides.
                            sum=currentplaying+1+ counter;
                            song song1=albumsonglist.get(counter);
                            currentsong.add(sum,song1);

                        }
                        // The modified list is saved back under the same shuffle choice used to
                        // read it, after all songs are inserted.
                        if(pref.getshuffle()){pref.setshufflelist(currentsong);}else{pref.setAllsong(currentsong);}

                        Toast.makeText(con,"Play Next Selected",Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception e){

                    }
                    break;

                case R.id.addtoplaylist:
                    try{
                        showpopup();
                    }catch (Exception e){

                    }
                    break;

                // Appends each album song to the end of the active queue unless a song with the
                // same id is already there, and shows a toast for each song either way.
                case R.id.addtoqueue:
                    try{
                        ArrayList<song> currensong;
                        if(pref.getshuffle()){
                            currensong=pref.getshufflelist();
                        }
                        else {
                            currensong=pref.getAllsongs();
                        }


                        Album ab=mlist.get(ids);
                        ArrayList<song> albumsong = albumloader.getalbumlist(con,ab.getAid());

                        for ( int counter=0; albumsong.size()>counter;counter++){
                            int foun=0;
                            song mbl=albumsong.get(counter);

                            // Linear search by id through the current queue, so the check costs
                            // queue size times album size comparisons.
                            for (int i=0; i<currensong.size(); i++){
                                song bb=currensong.get(i);
                                if(bb.getId()==mbl.getId()){
                                    foun=1;
                                    break;
                                }
                            }
                            if(foun==0){
                                currensong.add(mbl);
                                // The queue is saved after each added song, so songs added before
                                // an exception stay saved.
                                if(pref.getshuffle()){
                                    pref.setshufflelist(currensong);
                                }else {
                                    pref.setAllsong(currensong);
                                }


                                Toast.makeText(con,mbl.getTitle()+ " is added to Queue",Toast.LENGTH_SHORT).show();
                            }else {

                                Toast.makeText(con,mbl.getTitle()+" already in Queue",Toast.LENGTH_SHORT).show();
                            }


                        }
                    }catch (Exception e){
                    }
                    break;


            }
            // Returns false for every item, including the ones it handled.
            return false;
        }
    }
    /**
     * Reports taps on a whole card to itemlistener with the position from the view's tag and
     * records that position in ids for later menu or playlist actions.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            itemlistener.recyclerviewListClick(v, position);
            // ids is set after the listener call, so the listener still sees the previous value if
            // it reads ids.
            ids=position;
        }
    }


}
