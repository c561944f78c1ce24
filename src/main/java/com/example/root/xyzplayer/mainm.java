/*
 * Main screen that shows a tabbed ViewPager of song categories, a navigation drawer whose header
 * shows the current track, a floating button that opens the now-playing screen, and a toolbar
 * search action. onCreate wires all of this together, and the tabs and pager stay in sync both
 * ways: swiping a page moves the tab indicator, and tapping a tab calls shifttopage to move the
 * pager. The current track is read from sharepref, which the playback service also reads.
 * setDetailNav therefore reads it again each time the drawer opens instead of keeping a copy.
 */
package com.example.root.xyzplayer;

import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.xyzplayer.R;

import java.util.ArrayList;

public class mainm extends AppCompatActivity  {
    ViewPager vpager;
    Cursor musicconsor;
    ContentResolver musicresolver;
    Uri musicuri;
    /**
     * Replaced with a new empty ArrayList in onCreate and again at the start of every nowplaying
     * call.
     */
    ArrayList<song> msonglist;
    DrawerLayout layout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    NavigationView naview;
    View headerview;
    ImageView navimage;
    TextView navtitle;
   FloatingActionButton fab;
    AdView madview;
    RelativeLayout mrelative;
    AdRequest mrequest;
    Contants contants;
    sharepref pref;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
          setContentView(R.layout.main);
        vpager = findViewById(R.id.vpager);
        Toolbar mtoolbar=findViewById(R.id.toolbar);
        mtoolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // The adapter uses the support FragmentManager and decides how many pages there are and in
        // what order; the tabs added below have to match that order.
        fragmentadapter fragmentadapter=new fragmentadapter(getSupportFragmentManager());
        vpager.setAdapter(fragmentadapter);
        vpager.setClipToPadding(false);
        // ViewPager takes the page margin in pixels, so the gap between neighbouring pages is 12
        // px on any screen density.
        vpager.setPageMargin(12);
        setSupportActionBar(mtoolbar);
      TabLayout tabLayout=findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Runs right after the content view is set, so the status bar is transparent before the
        // first frame is drawn.
        setcolorbartranparent();
        contants=new Contants();
        pref=new sharepref(this);
        musicresolver=getContentResolver();
        musicuri= MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // With null projection, selection and sort order, the query returns every column of every
        // audio row on external storage, in the provider's default order; onDestroy closes it.
        musicconsor=musicresolver.query(musicuri,null,null,null,null);
        // Tabs are created in one order but added with explicit indices further down, so their
        // visible position comes from addTab, not from this order.
        final TabLayout.Tab allsong=tabLayout.newTab();
        final TabLayout.Tab album=tabLayout.newTab();
        final TabLayout.Tab recentplayed=tabLayout.newTab();
        final TabLayout.Tab favourite=tabLayout.newTab();
        final TabLayout.Tab playlist=tabLayout.newTab();
        final TabLayout.Tab genre=tabLayout.newTab();
        final TabLayout.Tab artist=tabLayout.newTab();
        mrelative=findViewById(R.id.mainlayout);
        madview=findViewById(R.id.adview);
        allsong.setText("All Songs");
        madview.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {}

        });
        // The banner starts hidden, and none of the listener callbacks above change its
        // visibility.
        madview.setVisibility(View.GONE);
        album.setText("Albums");
        artist.setText("Artists");
        // On API 23 and up, if this app may not draw over other apps, the system overlay settings
        // open; the "package:" URI makes that screen open directly on this app's entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&!Settings.canDrawOverlays(this)){
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 1234);
        }

        recentplayed.setText("Recents");
        playlist.setText("Playlists");
        genre.setText("Genres");
        favourite.setText("Favourites");
        // The indices 0 to 6 fix the tab order. shifttopage passes a tab's position straight to
        // setCurrentItem, so tab i must show page i of the adapter; for example, tapping Genres at
        // index 3 shows page 3.
        tabLayout.addTab(allsong,0);
        tabLayout.addTab(album,1);
        tabLayout.addTab(artist,2);
        tabLayout.addTab(genre,3);
        tabLayout.addTab(playlist,4);
        tabLayout.addTab(favourite,5);
        tabLayout.addTab(recentplayed,6);
        // This listener covers the pager-to-tab direction, so a swipe moves the selected tab
        // indicator; the tab listener below covers the other direction.
        vpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        fab=findViewById(R.id.fab);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.white));
        layout=findViewById(R.id.drawer);
         naview=findViewById(R.id.nav);
        headerview=naview.getHeaderView(0);
        navimage=headerview.findViewById(R.id.navimage);
        navtitle=headerview.findViewById(R.id.navtitle);
         // The toggle links the drawer to the toolbar's navigation icon. The overrides let the
         // window lay out past the system bars while the drawer is open and refresh the header
         // each time it opens.
         actionBarDrawerToggle=new ActionBarDrawerToggle(this,layout,mtoolbar,R.string.nav_open,R.string.nav_close)
        {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    // FLAG_LAYOUT_NO_LIMITS is set only while the drawer is open; onDrawerClosed
                    // clears it so normal content layout returns.
                    window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
                // Refreshing on every open shows a track change made elsewhere, such as from the
                // notification, since the drawer was last shown.
                setDetailNav();

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
            }
        };
        layout.addDrawerListener(actionBarDrawerToggle);
        // syncState matches the toolbar icon to the drawer's current open or closed state; it runs
        // after the listener is attached.
        actionBarDrawerToggle.syncState();
        msonglist=new ArrayList<song>();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                shifttopage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nowplaying();
            }
        });
      naview.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
          @Override
          public boolean onNavigationItemSelected(@NonNull MenuItem item) {
              // The drawer is closed before the new screen starts, so it is already shut when the
              // user comes back.
              layout.closeDrawer(Gravity.START);
              int  id=item.getItemId();
              if(id==R.id.equalizer){
                  Intent i=new Intent(getApplicationContext(),equalizer.class);
                  startActivity(i);
              }
              else if(id==R.id.nowplaying)
              {nowplaying();
              }

              // Each item selection attaches a new click listener to the whole navigation view,
              // and it replaces the one from the previous selection.
              naview.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      setDetailNav();
                  }
              });
              // Returning true reports the item as handled for every item, including ones that
              // match neither branch.
              return true;
          }
      });
        // Fills the header once at startup, before the drawer has ever been opened.
        setDetailNav();

    }

    /**
     * Swaps whatever is in the musichome container using the framework FragmentManager, not the
     * support manager that feeds the pager.
     */
    public void fragmenta(Fragment m)
    {
        FragmentManager fragmentManager=getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.musichome,m).commit();

    }

    public void setcolorbartranparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A colour value of 0 is fully transparent in ARGB, so content shows through under the
            // status bar.
            window.setStatusBarColor(0);
            window.setNavigationBarColor(Color.WHITE);
        }
    }
    /**
     * Starts the nowplaying screen with playback state from preferences: songid is the playing
     * index, currentposn the current id and isplaying the play flag. The mylist extra is the list
     * that was just reset, so that screen always gets an empty ArrayList from here.
     */
    void nowplaying(){


        msonglist=new ArrayList<song>();
     int currentsong=pref.getplayingid();boolean mb=pref.getisplaying();
        int currentposn=pref.getcurrentposition();


        Intent mintent=new Intent(this,nowplaying.class);
        mintent.putExtra("mylist",msonglist);
        mintent.putExtra("songid",currentsong);
        mintent.putExtra("currentposn",currentposn);
        mintent.putExtra("isplaying",mb);
        startActivity(mintent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (musicconsor != null) musicconsor.close();
    }
    /**
     * Sends the stop_background action to notificationservice. There, close cancels notification 0
     * and stops MusicService, but only if that service has already posted a notification; the
     * extras attached here are not read by that branch.
     */
    public void closenotification()
    {

        Intent notifyservice=new Intent(this, notificationservice.class);
        notifyservice.putExtra("currentsong",pref.getcurrentposition());
        notifyservice.putExtra("songlist",pref.getAllsongs());
        notifyservice.putExtra("isplaying",false);
        notifyservice.setAction(Contants.ACTION.Stop_background_action);
        startService(notifyservice);

    }
 /**
  * Called by the tab listener with the tapped tab's index, which lines up with the page index
  * because of the addTab order.
  */
 public void shifttopage(int position)
 {
        vpager.setCurrentItem(position);
 }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Picks the list that the playing index refers to. With shuffle on, it uses the full list when
     * playback came from a list and the shuffle list otherwise; with shuffle off, it always uses
     * the full list. The index is used only when it is below the list size, so with 5 songs and a
     * stored index of 5 the header keeps its old title and art. Any exception is swallowed and the
     * header stays unchanged.
     */
    public void setDetailNav()
{
    try {
        // This local sharepref hides the pref field for the rest of the method.
        sharepref pref = new sharepref(this);
        ArrayList<song> msong;
        if(pref.getshuffle())
        {
            if(pref.getfromlist()){
                msong=pref.getAllsongs();
            }else{
                msong=pref.getshufflelist();
            }
        }else{
            msong=pref.getAllsongs();
        }
        if (msong != null) {
            int currentsong = pref.getplayingid();
            if (currentsong < msong.size()) {
                song mso = msong.get(currentsong);
                navtitle.setText(mso.getTitle());
                // The album id is appended to the MediaStore album-art URI. Glide shows music1
                // while loading and musicid if the load fails, such as for an album with no art.
                Glide.with(this).load("content://media/external/audio/albumart/" + mso.getAlbumid()).placeholder(R.drawable.music1).error(R.drawable.musicid).into(navimage);

            }

        }
    }catch(Exception e){
    }
}

 @Override
 public boolean onCreateOptionsMenu(Menu menu) {

     getMenuInflater().inflate(R.menu.menu,menu);
     return true;
 }

 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
     boolean mb = false;
     // Search opens searchresut and reports the item as handled; every other item falls through to
     // the superclass.
     if (item.getItemId() == R.id.search){

             Intent i = new Intent(this, searchresut.class);

         startActivity(i);
           mb = true;
     } else {
         mb=super.onOptionsItemSelected(item);
     }
     return mb;
 }

  @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On API 21 and up, the decoded icon, the app label and the primary colour become the task
        // description shown in the recents screen, and this is set again on every resume.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.xyzrecent);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription("XYZ  Music Player", bitmap, ContextCompat.getColor(this, R.color.primary));
            setTaskDescription(taskDescription);
        }
        
    }

}
