/*
 * Keeps one interstitial ad in a static field: constructing a handler replaces it and requests an
 * ad, so requestNewInterstitial works only after construction.
 */
package com.lt.metaldetectorsimulator;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;

public class InterstitialHandler {

    public static InterstitialAd mInterstitialAd;

    public InterstitialHandler(Activity activity) {
        mInterstitialAd = new InterstitialAd(activity);
        requestNewInterstitial();
    }

    public static void requestNewInterstitial() {
        mInterstitialAd.loadAd();
    }
}
