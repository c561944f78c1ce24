/*
 * Callback receiving a clicked view and its list position.
 */
package com.example.root.xyzplayer;

import android.view.View;

public interface recyclerviewClicklistener {
        void recyclerviewListClick(View v, int position);
}
