package com.example.root.xyzplayer;

import android.graphics.Color;

public class colorutil {
    /**
     * Moves each colour channel the given fraction of the way towards white, keeping alpha.
     */
    public static int ligthen(int color, double fraction) {
        return Color.argb(Color.alpha(color), channel(Color.red(color), fraction),
                channel(Color.green(color), fraction), channel(Color.blue(color), fraction));
    }

    private static int channel(int value, double fraction) {
        return (int) Math.round(value + (255 - value) * fraction);
    }
}
