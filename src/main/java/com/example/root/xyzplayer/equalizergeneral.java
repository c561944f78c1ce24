/*
 * Wraps one equalizer, one bass boost and one virtualizer, all bound to a single audio session,
 * and applies the settings saved in sharepref when it is built. The constructor creates the three
 * effects, sets the stored bass and virtualizer strengths and then the stored on/off flag on all
 * of them. Later calls change the preset, band levels, strengths or the flag, or read band and
 * preset facts from the equalizer. closeEqualizer must be the last call, because it releases the
 * effects.
 */
package com.example.root.xyzplayer;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;

public class equalizergeneral {

    // set the instances of the class
    Equalizer mequalizer=null;
    BassBoost mbassboast=null;
    Virtualizer mvirtualizer=null;
    sharepref pref=null;
    boolean enable;
    Context mcontext;
    //variables
    int mbassstrenght;
    int mvirtulizerstrenght;
    int audiosession;
    short[] mprogress;


    public equalizergeneral(Context context,int session)
    {
        mcontext=context;
        // audiosession id
        audiosession=session;
        // Every effect gets priority 0, and the session id ties each one to the player output that
        // uses that session.
        mequalizer=new Equalizer(0,audiosession);
        mbassboast=new BassBoost(0,audiosession);
        mvirtualizer=new Virtualizer(0,audiosession);
        //shared preference
        pref=new sharepref(context);
        // enable
        enable=pref.getEnable();

        //bass level
        mbassstrenght=pref.getBassboast();
        // Int values are narrowed to short here and in the methods below, so an out-of-range value
        // wraps: 40000 becomes -25536.
        mbassboast.setStrength((short) mbassstrenght);

        //virtualizer
        mvirtulizerstrenght=pref.getVirtualizer();
        mvirtualizer.setStrength((short) mvirtulizerstrenght);

        //set enables
        mequalizer.setEnabled(enable);
        mbassboast.setEnabled(enable);
        mvirtualizer.setEnabled(enable);

    }
    // set the preset

    public void setPreset(int id) {

        mequalizer.usePreset((short) id);

    }

    // update the band
    public void updateband(short band,int level)
    {
        // Any exception from the equalizer is caught and dropped, so the call returns normally
        // either way. The bass and virtualizer setters below work the same way.
        try {
            mequalizer.setBandLevel(band, (short) level);
        }
        catch ( Exception ex )
        {

        }
    }

    public void setuse(boolean enable)
    {
        mequalizer.setEnabled(enable);
        mbassboast.setEnabled(enable);
        mvirtualizer.setEnabled(enable);
    }

    public void setbassstrenght(int strenght)
    {
        try {
            mbassboast.setStrength((short) strenght);
        }catch (Exception ex)
        {

        }
    }
    public void setvirtualizer(int strenght)
    {
        try{
        mvirtualizer.setStrength((short)strenght);}
        catch (Exception ex)
        {

        }
    }
    public short getnumofbands()
    {
        return mequalizer.getNumberOfBands();
    }
    public short getnumofpreset()
    {
        return mequalizer.getNumberOfPresets();
    }
    public short lowerlevel()
    {
            // Index 0 of getBandLevelRange is the lowest allowed band level. Index 1, which
            // higherlevel reads, is the highest.
        return mequalizer.getBandLevelRange()[0];
    }
    public short higherlevel()
    {
        return mequalizer.getBandLevelRange()[1];
    }


    public String getpreset(int id)
    {
            return mequalizer.getPresetName((short) id);

    }
    public short getbandlevel(int band)
    {
        return mequalizer.getBandLevel((short) band);
    }

    public void closeEqualizer()
    {
         mequalizer.release();
        mbassboast.release();
        mvirtualizer.release();
    }
}
