/*
 * Reports whether the device runs Android 5.0 (Lollipop) or later.
 */
package com.example.root.xyzplayer;

import android.os.Build;

public class general {
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
