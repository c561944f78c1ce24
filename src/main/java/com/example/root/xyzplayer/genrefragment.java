/*
 * Fragment that lists every genre genreloader finds and opens genrelistsong for the tapped genre.
 * The genre list is loaded once in onCreateView and kept in mgenre, so the click handler can map a
 * row position back to its genre.
 */
package com.example.root.xyzplayer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xyzplayer.R;

import java.util.ArrayList;

public class genrefragment extends android.support.v4.app.Fragment {
    public static String getmessd="New Message";
    String mymsg;
    ListView mlistview;
    ArrayList<genre> mgenre;
    public genrefragment() {
    }
    /**
     * Stores the given name under getmessd in the arguments; onCreate reads it back into mymsg.
     */
    public static Fragment newIntance(String name)
    {
        genrefragment genre=new genrefragment();
        Bundle b=new Bundle();

        b.putString(getmessd,name);
        genre.setArguments(b);
        return genre;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mymsg=getArguments().getString(getmessd);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
            View mview=inflater.inflate(R.layout.genre,container,false);
            // Setting the status bar colour needs API 21. It uses the same accent colour lightened
            // by 0.2 as the other list screens.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Window window = getActivity().getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int c= getResources().getColor(R.color.colorAccent);
                double fac=0.2;

                window.setStatusBarColor(colorutil.ligthen(c,fac));

            }
            mlistview=mview.findViewById(R.id.genrelist);
            // get the arraylist
            mgenre=genreloader.getgenre(getActivity().getApplicationContext());
            // create the adapter
            genreadapter madapter=new genreadapter(getContext(),mgenre);
            mlistview.setAdapter(madapter);

        // The row position indexes mgenre directly, because the adapter shows mgenre in the same
        // order.
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //get the genre list and pass to the activity
                genre mgen=mgenre.get(position);
                // The songs are loaded at tap time, so the list passed on matches the media store
                // at that moment.
                ArrayList<song> msong=genreloader.getgenrelist(getActivity().getApplicationContext(),mgen.getId());
                 // Intent
                Intent newclass=new Intent(getActivity(),genrelistsong.class);
                // These extra keys match what genrelistsong reads: the song list as a Serializable
                // under "mylist", the genre name under "albumtitle" and the genre id as a long
                // under "id".
                newclass.putExtra("mylist",msong);
                newclass.putExtra("albumtitle",mgen.getName());
                newclass.putExtra("id",mgen.getId());
                startActivity(newclass);
            }
        });



        return mview;


    }

}
