/*
 * Stand-in for Google's mobile ads service (play-services-ads), which loads its code from Google
 * Play services on the phone and cannot run here. Only the members MainActivity calls; no ad is
 * ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** No ad ever loads here. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
