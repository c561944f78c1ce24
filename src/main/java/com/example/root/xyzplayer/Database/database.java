/*
 * Only created by favourite (and declared in MusicService); no member of it is used.
 */
package com.example.root.xyzplayer.Database;

import android.content.Context;

public class database {
    public database(Context context) {
    }
}
