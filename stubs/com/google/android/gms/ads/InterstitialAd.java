// Stand-in for the ad service's interstitial ad. There is no ad server here: a request makes an ad ready at once,
// and show() uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.d("InterstitialAd", "ad shown");
        loaded = false;
    }
}
