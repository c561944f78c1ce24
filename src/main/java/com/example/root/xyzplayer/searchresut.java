/*
 * Loads every song from the external media store, sorts them by title and lets a toolbar search
 * field narrow them by title or artist through searchadapter's filter. The adapter is attached to
 * the list only when a query or a search intent is filtered, so the list stays empty until then.
 * Tapping a result opens nowplaying, either continuing the current song or starting the tapped one
 * with the matches as the queue. Search intents delivered to a running instance go through onNewIntent to
 * the same filter.
 */
package com.example.root.xyzplayer;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.xyzplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class searchresut extends AppCompatActivity {
    ListView listView;
    ArrayList<song> vfind = new ArrayList<>();
    ArrayList<song> mlist;
    ContentResolver musicresolver;
    Uri musicuri;
    Cursor musicconsor;
    searchadapter madapter;
    TextView notfound;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.searchresult);
Toolbar mtoolbar = findViewById(R.id.toolbar);
setSupportActionBar(mtoolbar);
        musicresolver = getContentResolver();
        musicuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Null arguments return every column and row; getsong walks this cursor once below, and
        // it is closed right after.
        musicconsor = musicresolver.query(musicuri, null, null, null, null);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mlist= new ArrayList<song>();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = findViewById(R.id.resultlist);
        notfound = findViewById(R.id.notfound);


        // getsong must run before the sort and before the adapter is built, since the adapter is
        // given mlist itself as its full list.
        getsong();
        if (musicconsor != null) musicconsor.close();


       Collections.sort(mlist, new Comparator<song>() {
            @Override
            public int compare(song song, song t1) {
                // Sorting ignores case, so "apple" comes before "Banana".
                return song.getTitle().compareToIgnoreCase(t1.getTitle());
            }
        });
        madapter = new searchadapter(this,mlist,notfound);
        // Hidden at start; the query listener shows it again when a search finds nothing.
        notfound.setVisibility(View.GONE);

listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        sharepref pre = new sharepref(getApplicationContext());
        int current = pre.getplayingid();
        int currentpo = pre.getcurrentposition();
        boolean mb =pre.getisplaying();
        long longid = pre.getidinlong();

        ArrayList<song> currentsong;
        // position indexes the rows the adapter shows.
        ArrayList<song> msearchlist = madapter.filterlist;

        song b = msearchlist.get(position);
        Intent mintent = new Intent(getApplicationContext(),nowplaying.class);

        if (pre.getshuffle()){
            currentsong =pre.getshufflelist();

        }else {
            currentsong =pre.getAllsongs();

        }

        // If the tapped song is the one stored as playing, the saved playing id, position, play
        // state and current queue are forwarded so playback continues and the stored list is left
        // alone; otherwise the song starts from 0 at its index in the matches, which also become
        // the stored all-songs list.
        if (longid == b.getId()){
            mintent.putExtra("songid",current);
            mintent.putExtra("currentposn",currentpo);
            mintent.putExtra("isplaying",mb);
            mintent.putExtra("mylist", currentsong);

        }else {
            mintent.putExtra("songid",position);
            mintent.putExtra("currentposn",0);
            mintent.putExtra("mylist",msearchlist);
            pre.setAllsong( msearchlist);
        }
        startActivity(mintent);

    }
});

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.searchmenu,menu);
       final MenuItem menuItem = menu.findItem(R.id.search);
        final SearchView sv = (SearchView) MenuItemCompat.getActionView(menuItem);
        sv.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                listView.invalidate();
                notfound.setVisibility(View.GONE);
            }
        });
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling;
                // filtering happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                notfound.setVisibility(View.GONE);
                // filter() works asynchronously: matches are built off the UI thread and reach the
                // adapter through publishResults; the listener then runs with this query's count.
                madapter.getFilter().filter(newText, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {

                if (madapter.searchfilter.getingfilter() != null){
                    if (vfind != null){

                        vfind.clear();

                    }
                    // Setting the adapter here is what first puts results on screen; getingfilter
                    // stays null until the first non-empty query.
                    listView.setAdapter(madapter);

                    vfind = madapter.searchfilter.getingfilter();
                    if (count == 0){
                        notfound.setVisibility(View.VISIBLE);
                    }
                }
                    }
                });

                return true;
            }
        });
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the search item expand and collapse.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home){
            // The up arrow closes this screen and returns to the previous one.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void getsong(){
        // mlist is not cleared, so each call appends to it; nothing is added when the query
        // returned null or no rows.
        if (musicconsor != null && musicconsor.moveToFirst()) {
            int titlecolumn = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
            int idcolumn = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
            int artistcolumn = musicconsor
                    .getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST);
            int time = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.Media.DURATION);
            int album = musicconsor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM);
            int albumid = musicconsor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int mlo = musicconsor.getColumnIndex(MediaStore.Audio.Media.DATA);

            // add songs to list
            do {
                long id = musicconsor.getLong(idcolumn);
                String title = musicconsor.getString(titlecolumn);
                String aritist = musicconsor.getString(artistcolumn);
                String dura = musicconsor.getString(time);
                String albumi = musicconsor.getString(album);
                long albumiid = musicconsor.getInt(albumid);
                String mdata = musicconsor.getString(mlo);

                mlist.add(new song(id, title, aritist,dura,albumi,albumiid,mdata));

            } while (musicconsor.moveToNext());
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls see the new search rather than the launching
        // intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        // Only ACTION_SEARCH intents are handled; their query string goes through the same filter
        // as typed text.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
           madapter.getFilter().filter(query);
           listView.setAdapter(madapter);

        }
    }


}
