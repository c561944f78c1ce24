/*
 * Shows songs as title-and-artist rows and narrows them by a text query. mysong keeps the full
 * list given to the constructor, filterlist is the list currently displayed, and arrayList holds
 * the matches of the last non-empty query. searchfilter builds matches in performFiltering and
 * swaps them into filterlist in publishResults, after which the list redraws; getingfilter exposes
 * those matches to callers.
 */
package com.example.root.xyzplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.xyzplayer.R;

import java.util.ArrayList;
import java.util.Locale;

public class searchadapter  extends BaseAdapter implements Filterable {
    Context con;
    searchfilter searchfilter;
    LayoutInflater inflater;
    public ArrayList<song> arrayList;
    ArrayList<song> mysong;
    public ArrayList<song> filterlist;
    TextView merror;
    public searchadapter(Context c,ArrayList<song> arrayList,TextView merror){
        con = c;
        mysong = new ArrayList<>();
        this.mysong = arrayList;
        // filterlist starts as the same list object as mysong, so every song shows until a filter
        // result replaces it.
        this.filterlist = arrayList;
this.merror=merror;
    }

    @Override
    public int getCount() {
        return filterlist.size();
    }

    @Override
    public Object getItem(int i) {
      return filterlist.get(i);
    }

    @Override
    public long getItemId(int i) {
       return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        inflater = LayoutInflater.from(con);
        ViewHolder viewHolder;
        if (view == null){
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.searchitem,viewGroup,false);
            viewHolder.title = view.findViewById(R.id.ssongtitle);
            viewHolder.artitle = view.findViewById(R.id.ssongartitle);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Rendering any row hides the error label the caller passed in.
        if ( filterlist.size()>0){
            song curr = (song) getItem(i);
            viewHolder.title.setText(curr.getTitle());
            viewHolder.artitle.setText(curr.getAritist());
            merror.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public Filter getFilter() {

        // A single filter instance is created on first request; the searchfilter field stays null
        // until then.
        if (searchfilter==null)
        {
            searchfilter=new searchfilter();
        }

        return searchfilter;
    }

    private class ViewHolder {
        TextView title, artitle;

    }

    public class searchfilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query returns the full list and leaves arrayList as it was after the
            // previous non-empty query.
            if (charSequence != null && charSequence.length() > 0){
                arrayList = new ArrayList<>();
                for (song mylist : mysong){
                    // Case-insensitive substring match on the title, then the artist; else-if adds
                    // a song once even when both match, e.g. query "lo" adds a song titled Hello
                    // without checking its artist.
                    if (mylist.getTitle().toLowerCase(Locale.getDefault()).contains(charSequence.toString().toLowerCase(Locale.getDefault())))
                    {
                        arrayList.add(mylist);
                    }else if (mylist.getAritist().toLowerCase(Locale.getDefault()).contains(charSequence.toString().toLowerCase(Locale.getDefault())))
                    { arrayList.add(mylist);

                    }

                }
                filterResults.count = arrayList.size();
                filterResults.values = arrayList;
            }else {
                filterResults.count= mysong.size();
                filterResults.values = mysong;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // publishResults runs on the UI thread, after which getView reads the new list.
            filterlist = (ArrayList<song>) filterResults.values;
            notifyDataSetChanged();

        }

        public ArrayList<song> getingfilter(){
            return arrayList;
        }
    }
}
