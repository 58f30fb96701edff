/*
 * Stand-in for Google's mobile ads service (play-services-ads), which loads its code from Google
 * Play services on the phone and cannot run here. Only the members MainActivity calls; no ad is
 * ever loaded or shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
