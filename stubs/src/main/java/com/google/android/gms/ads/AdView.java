// Stand-in for the ad service's banner view, which no package registry serves: it never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is ever loaded, so the listener is never called. */
    public void setAdListener(AdListener listener) {
    }
}
