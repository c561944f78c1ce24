/*
 * Supplies the seven pages of a view pager and builds each page's fragment from its position.
 */
package com.example.root.xyzplayer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class fragmentadapter extends FragmentPagerAdapter {

    Context con;
    public fragmentadapter(FragmentManager fm) {

        super(fm);

    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public Fragment getItem(int position) {
        android.support.v4.app.Fragment f=null;
        // Positions 0 to 6 build allsongfragment, albumfragment, artistfra, genrefragment,
        // playlistfrag, favourite and recentplayedfrag, in that order. Any other position leaves f
        // null.
        switch (position)
        {
            case 0:
                f=allsongfragment.newInstance("allsong");

                break;
            case 1:
                f=albumfragment.newInsrance("album");
                break;
            case 2:
                f=artistfra.newInstance("artist");
                break;
            case 3:
                f=genrefragment.newIntance("genre");
                break;
            case 4:
                f=playlistfrag.newInstance("playlist");
                break;
            case 5:
                f=favourite.newInstance("playlist");
                break;
            case 6:
                f=recentplayedfrag.newInstance("favourite");
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        // This must equal the number of cases in getItem. A larger count would ask getItem for a
        // position that returns null.
        return 7;
    }
    public CharSequence getPageTitle(int position) {
        // Titles are only the index, for example "page 3" for position 3.
        return "page "+position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater.from(container.getContext());

        return super.instantiateItem(container, position);
    }
}
