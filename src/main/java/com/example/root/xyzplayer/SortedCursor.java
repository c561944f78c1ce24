/*
 * Builds a position map in the constructor and then answers every read from the source cursor. The
 * constructor scans the named id column to map each id to its source row. It then walks the order
 * array, recording the source row for each known id and collecting unknown ids as missing. onMove
 * uses that recorded list to move the source cursor, and all getters read from it at its current
 * row.
 */
package com.example.root.xyzplayer;

import android.database.AbstractCursor;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

//cursor wrapper that returns the rows of another cursor in a given id order
public class SortedCursor extends AbstractCursor {
    private final Cursor mcursor;
    private ArrayList<Integer> mOrderpos;
    private HashMap<Long,Integer> mMapCursorPosition;
    private ArrayList<Object> mextrada;
    private ArrayList<Long> missingid;
    /*
   takes the source cursor, the ordered ids, the id column name and extra data.
    */
    public SortedCursor(Cursor cursor,long[] order,String columnnmae,List<? extends Object> extradata){
        // A null source is rejected at once, since every method delegates to it.
        if(cursor==null){
            throw new IllegalArgumentException("null cursor is not neede");
        }
      mcursor=cursor;
       missingid=buildcursormissingposition(order,columnnmae,extradata);
    }
    //builds the ordered coursor required information
    private ArrayList<Long> buildcursormissingposition(long[] order
                                           ,String columnname
                                           ,List<? extends Object > mdata){
       ArrayList<Long> missingId=new ArrayList<>();
       mOrderpos=new ArrayList<>(mcursor.getCount());
       mextrada=new ArrayList<>();
       mMapCursorPosition=new HashMap<>(mcursor.getCount());
       int mpostion=mcursor.getColumnIndex(columnname);
       if(mcursor.moveToFirst()){
           do{
            // If an id occurs in several rows, the last row's position overwrites the earlier
            // ones.
            mMapCursorPosition.put(mcursor.getLong(mpostion),mcursor.getPosition());
           }while(mcursor.moveToNext());
       }
        // A null order array skips the loop, leaving no ordered rows and no missing ids.
        for (int i=0;order!=null&&i<order.length;i++){
           final long id =order[i];
            if (mMapCursorPosition.containsKey(id)){
                // Example: source ids 7, 3, 9 at rows 0, 1, 2 and order {9, 7, 5} give the row
                // list [2, 0] and missing ids [5].
                mOrderpos.add(mMapCursorPosition.get(id));
                mMapCursorPosition.remove(id);
                if (mdata!=null){
                    // Whenever a data list was given, the caller's entry for this order position is
                    // stored as extra data, index-aligned with the row list.
                    mextrada.add(mdata.get(i));
                }
            }else{
                missingId.add(id);
            }
        }
        // Rewinds the source, which the scan left past its last row.
        mcursor.moveToFirst();
        return missingId;
    }
    public ArrayList<Long> missingid(){
        return this.missingid;
    }
    public Collection<Long> getextraids(){
        // Returns the map's key view, which holds the source ids the order left out.
        return mMapCursorPosition.keySet();
    }

    @Override
    public int getType(int column) {
        return mcursor.getType(column);
    }

    public  Object getExtraData(){
      final int position=getPosition();
        // Positions past the end of the extra list yield null.
        return position <mextrada.size()?mextrada.get(position):null;
    }

    @Override
    public int getColumnCount() {
        return super.getColumnCount();
    }



    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        boolean z=false;
        if (newPosition>=0&&newPosition<getCount()){
            // Translates the wrapper position to a source row; a false return makes AbstractCursor
            // report the move as failed.
            mcursor.moveToPosition(mOrderpos.get(newPosition));
            z=true;
        }
        return z;
    }

    @Override
    public String[] getColumnNames() {
        return mcursor.getColumnNames();
    }

    @Override
    public String getString(int column) {
       return mcursor.getString(column);
    }

    @Override
    public short getShort(int column) {
        return mcursor.getShort(column);
    }

    @Override
    public int getInt(int column) {
        return mcursor.getInt(column);
    }

    @Override
    public long getLong(int column) {
        return mcursor.getLong(column);
    }

    @Override
    public float getFloat(int column) {
        return mcursor.getFloat(column);
    }
    @Override
    public double getDouble(int column) {
        return mcursor.getDouble(column);
    }

    @Override
    public boolean isNull(int column) {
        return mcursor.isNull(column);
    }

    @Override
    public int getCount() {
        return mOrderpos.size();
    }
    @Override
    public void close() {
        // Closing the wrapper also closes the source, which the wrapper owns.
        mcursor.close();
        super.close();
    }
}
