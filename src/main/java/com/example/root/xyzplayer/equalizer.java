/*
 * Edits the audio effects of the playback session whose id is stored in sharepref, through an
 * equalizergeneral bound to that session. Five SeekBars map to equalizer bands, a Spinner lists
 * presets, and two Croller dials with a max of 1000 control bass boost and virtualizer. Dial,
 * preset and switch changes apply immediately and are saved at once. Band levels are saved only in
 * onPause. At startup, saved band levels take priority over the effect's current levels.
 */
package com.example.root.xyzplayer;

import android.graphics.Color;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.sdsmdg.harjot.crollerTest.Croller;
import com.xyzplayer.R;

import java.util.ArrayList;

public class equalizer extends AppCompatActivity
{
    /**
     * Bars indexed by band number; setEqualizerUI and preset selection index this array by band,
     * so the band count must not exceed five.
     */
    SeekBar[] numseekbars= new SeekBar[5];
    Toolbar mtoolbar;
    int audioid;
    SeekBar seekBar1,seekBar2,seekBar3,seekBar4,seekBar5;
    ArrayList<storeequalizer>progress;
    Spinner mspinner;
    int presetno;int progress1,progress2,progress3,progress4,progress5;
    /**
     * Band count and level range, read from meqg before any bar is configured.
     */
    short numberFrequentband;
    short lowerEqlevel;
    /**
     * SeekBar progress cannot be negative, so progress = level - lowerEqlevel. Example: a range of
     * -1500..1500 gives max 3000, and level 0 shows as progress 1500.
     */
    short highEqlevel;
    boolean enable;
    int strenght;
    int virtualizerstrenght;
    equalizergeneral meqg;
    sharepref pref;
    MusicService musicService;
    PresetReverb Preverb;
    Switch mswitch;
    ArrayList<String> marray;
    Croller croller1,croller2;
    Equalizer.Settings settings;
    /**
     * Band levels chosen while this screen is open, written to prefs in onPause.
     */
    short mprog[]=new short[5];
    /**
     * Levels saved in prefs from an earlier visit; null means none were saved, and then the
     * effect's own levels are shown.
     */
    short mmprog[]=new short[5];
    ArrayList<storeequalizer>mprogress;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorutil.ligthen(getResources().getColor(R.color.colorAccent), 0.2));

        }
        setContentView(R.layout.equalizer);
        mtoolbar= findViewById(R.id.toolbar);
        mtoolbar.setTitle("Equalizer");
        mtoolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        croller1= findViewById(R.id.croller);
        croller2= findViewById(R.id.croller1);
        croller1.setIsContinuous(false);
        croller2.setIsContinuous(false);
        croller1.setLabel("Bass Boost");
        croller2.setLabel("Virtualizer");
        pref=new sharepref(this);
        croller2.setIndicatorWidth(8);
        croller2.setMainCircleColor(Color.WHITE);
        croller2.setMax(1000);
        croller2.setStartOffset(45);
        musicService=new MusicService();

        croller2.setProgressPrimaryColor(getResources().getColor(R.color.colorAccent));
        croller2.setProgressPrimaryCircleSize(2);
        croller2.setProgressSecondaryCircleSize(2);
        croller2.setIndicatorColor(getResources().getColor(R.color.dot_dark_screen1));

        croller2.setProgressSecondaryColor(getResources().getColor(R.color.dot_dark_screen4));

        croller1.setIndicatorWidth(8);
        croller1.setLabelSize(22);
        croller2.setLabelSize(22);
        croller1.setMainCircleColor(Color.WHITE);
        croller1.setMax(1000);
        croller1.setStartOffset(45);
        croller2.setLabelColor(getResources().getColor(R.color.light_black));
        croller1.setLabelColor(getResources().getColor(R.color.light_black));
        croller1.setProgressPrimaryColor(getResources().getColor(R.color.colorAccent));
        croller1.setProgressPrimaryCircleSize(2);
        croller1.setProgressSecondaryCircleSize(2);
        croller1.setIndicatorColor(getResources().getColor(R.color.dot_dark_screen1));

        croller1.setProgressSecondaryColor(getResources().getColor(R.color.dot_dark_screen4));

        // The stored audio session id; meqg is built on it, so the effects attach to that session.
        audioid=pref.getSession();
        seekBar1= findViewById(R.id.seekbar1);
        seekBar2= findViewById(R.id.seekbar2);
        seekBar3= findViewById(R.id.seekbar3);
        seekBar4= findViewById(R.id.seekbar4);
        seekBar5= findViewById(R.id.seekbar5);
        numseekbars[0]=seekBar1;
        numseekbars[1]=seekBar2;
        numseekbars[2]=seekBar3;
        numseekbars[3]=seekBar4;
        numseekbars[4]=seekBar5;
        progress=new ArrayList<>();
        presetno=pref.getcurrentpreset();
        mmprog=pref.getCurrentprogress();

        mprogress=new ArrayList<>();
        enable=pref.getEnable();
        virtualizerstrenght=pref.getVirtualizer();
        strenght=pref.getBassboast();
        meqg=new equalizergeneral(this,audioid);
        for(short i=0;i<numseekbars.length;i++)
        {
            // A final copy of the loop index, so each listener updates its own band.
            final short ass=i;
            SeekBar bar=numseekbars[i];
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Turns bar progress back into a level and applies it. The listener also fires
                    // for programmatic setProgress calls, so restored and preset levels reach
                    // mprog this way.
                    meqg.updateband(ass,lowerEqlevel+progress);
                    mprog[ass]=(short)(lowerEqlevel+progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
        mspinner=findViewById(R.id.preset);

        pref.getSetting();
        // These must be read before setEqualizerUI, which uses them for each bar's max and offset.
        numberFrequentband=meqg.getnumofbands();
       lowerEqlevel=meqg.lowerlevel();
       highEqlevel=meqg.higherlevel();

       // Each virtualizer dial change is applied at once and saved.
       croller2.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                meqg.setvirtualizer(progress);
                pref.setVirtualizer(progress);
            }
        });
        equalizersound();
        setEqualizerUI();
        croller1.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                meqg.setbassstrenght(progress);
                pref.setBassboast(progress);
            }
        });

    }
    /**
     * Sets every bar's range from the level span. With saved levels, each bar and band is restored
     * from them (saved 300 with lower -1500 gives progress 1800). Otherwise the bar shows the
     * effect's current level.
     */
    public void setEqualizerUI()
    {
        for(short i=0;i < numberFrequentband;i++)
        {
            SeekBar seekBars=numseekbars[i];
            // Read before setMax, whose progress callback sets the band to the lowest level.
            short level=meqg.getbandlevel(i);
            seekBars.setMax(highEqlevel -lowerEqlevel);
            if(mmprog!=null)
            {
                seekBars.setProgress(mmprog[i]-lowerEqlevel);
                meqg.updateband(i,mmprog[i]);

            }
           else
            {
                seekBars.setProgress(level-lowerEqlevel);
            }

        }


    }
    public void equalizersound()

    {
        marray=new ArrayList<>();
        // Fills the spinner with preset names from meqg, selects the saved preset and restores
        // both dial positions.
        for (short i=0;i<meqg.getnumofpreset();i++)
        {
            marray.add(meqg.getpreset(i));

        }
        ArrayAdapter<String> equalizerpresetadapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,marray);
        mspinner.setAdapter(equalizerpresetadapter);
        mspinner.setSelection(presetno);
        croller1.setProgress(strenght);
        croller2.setProgress(virtualizerstrenght);

        mspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

               // Ignores selection of the already-saved preset, including the callback from
               // setSelection, so opening the screen keeps saved custom band levels.
               if(pref.getcurrentpreset()!=position)
               {
                   pref.setCurrentpreset(position);
                   presetno=position;
                   meqg.setPreset(position);
                   // After a preset is applied, bars and mprog are reloaded from the effect, so
                   // onPause saves the preset's levels.
                   for(short i=0;i<numberFrequentband;i++)
                   {
                       SeekBar mseekbar=numseekbars[i];
                       mseekbar.setProgress(meqg.getbandlevel(i)-lowerEqlevel);
                       mprog[i]=meqg.getbandlevel(i);
                   }


               }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Band levels are persisted when the screen leaves the foreground.
        pref.setCurrentprogress(mprog);

        settings =new Equalizer.Settings();
        settings.curPreset=(short)presetno;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen's own effects go with it; MusicService keeps its own for the session.
        meqg.closeEqualizer();
    }


    public  boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.equalizermenu,menu);
        // The switch is inflated as the action view of the enable item.
        MenuItem item=menu.findItem(R.id.enable);
        item.setActionView(R.layout.switchlayout);
        mswitch= item.getActionView().findViewById(R.id.sswitch);
        if(mswitch!=null)
        {
            // The saved state is set before the listener is attached, so this initial setChecked
            // doesn't write back to prefs.
            mswitch.setChecked(enable);
        }
        else
        {
            Toast.makeText(getApplicationContext(),"An error occurred",Toast.LENGTH_SHORT).show();
        }
        if(mswitch!=null)
        {
            mswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Toggling saves the enabled state and applies it to the effect.
                    pref.setEnable(isChecked);
                    meqg.setuse(isChecked);
                }
            });
        }
        else
        {
            Toast.makeText(this,"An error occurred ",Toast.LENGTH_SHORT).show();
        }
        return  true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);

    }


}
