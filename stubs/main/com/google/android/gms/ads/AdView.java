/*
 * Stand-in for Google's mobile ads service (play-services-ads), which loads its code from Google
 * Play services on the phone and cannot run here. Only the members MainActivity calls; no ad is
 * ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
