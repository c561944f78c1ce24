/*
 * Shows a full-screen layout over the lock screen whenever the screen turns on, and removes it
 * when the screen turns off or the user unlocks. Creating the service registers a broadcast
 * receiver for those three screen events. The receiver calls showDialog or hideDialog, which share
 * mview and mWindowmanger as the current overlay. Destroying the service removes any overlay still
 * shown and unregisters the receiver.
 */
package com.example.root.xyzplayer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Toast;

import com.xyzplayer.R;

/*
service to manage the lockscreen overlay
 */
public class OverlayService extends Service {
    /**
     * Holds the overlay currently added to the window manager, or null when none is shown;
     * hideDialog relies on this to know whether to remove anything.
     */
    View mview;
    WindowManager mWindowmanger;
    Animation animation;
    private static final String Tag=OverlayService.class.getSimpleName();
    @Override
    public void onCreate() {
        super.onCreate();
        // Registered once for the service's life, however often it is started; onDestroy
        // unregisters it.
        registerOverlayReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay is removed before unregistering, so no added window outlives the service.
        unregisterOverlayReceive();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only when started.
        return null;
    }
    //broadcast receiver to detect changes in screen state
    private BroadcastReceiver overlayReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)){
                showDialog();
                Toast.makeText(getApplicationContext(), "Show layout", Toast.LENGTH_SHORT).show();
                Log.i("detect","show layout");
            }else if(action.equals(Intent.ACTION_SCREEN_OFF)){
                hideDialog();
                Toast.makeText(getApplicationContext(), "hide layout", Toast.LENGTH_SHORT).show();
                Log.i("detect","screen off");
            }else if(action.equals(Intent.ACTION_USER_PRESENT)){
                Toast.makeText(getApplicationContext(), "Suser present", Toast.LENGTH_SHORT).show();
                // Unlocking removes the overlay just as screen off does.
                hideDialog();
                Log.i("detect","User Present");
            }
        }
    };

    /*lockscreenlayout showing code use windows manager to add layout
    which is put in front of all other apps
    */
    public void showDialog(){
        mWindowmanger=(WindowManager)getSystemService(WINDOW_SERVICE);
        mview=View.inflate(getApplicationContext(),R.layout.lockactivity,null);
        mview.setTag(Tag);

        // MATCH_PARENT in both directions at 0,0 covers the screen, and TYPE_SYSTEM_ERROR with
        // FLAG_SHOW_WHEN_LOCKED places it above the keyguard. The flags are added together, which
        // equals OR-ing them because each is a distinct bit. Adding this window type needs the
        // system alert window permission.
        WindowManager.LayoutParams mlayoutparam=new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT
                            ,WindowManager.LayoutParams.MATCH_PARENT,
                            0,0,
                            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD+WindowManager
                        .LayoutParams.FLAG_TURN_SCREEN_ON+WindowManager
                        .LayoutParams.FLAG_SHOW_WHEN_LOCKED,PixelFormat.RGBA_8888);
        mview.setVisibility(View.VISIBLE);
        mWindowmanger.addView(mview,mlayoutparam);
    }
    //method to hide layout from lock screen
    private void hideDialog(){
             // The null checks make this a no-op when nothing is shown, e.g. a user-present event
             // after screen off already hid it; clearing mview makes a second call a no-op too.
             if (mview!=null&&mWindowmanger!=null) {
                 mWindowmanger.removeView(mview);
                 mview=null;
             }

    }
    private void registerOverlayReceiver(){
        // Screen on and off broadcasts reach only receivers registered at runtime like this one,
        // not ones declared in the manifest.
        IntentFilter filter=new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(overlayReceiver,filter);
    }
    private void unregisterOverlayReceive(){
        hideDialog();
        unregisterReceiver(overlayReceiver);
    }
}
