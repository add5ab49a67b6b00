// Stand-in for the statistics service, which can't be had here: it only logs that a session started.
package com.lt.metaldetectorsimulator;

import android.content.Context;
import android.util.Log;

public class Stats {
    public static void ex(Context context, String appId, String apiKey) {
        Log.d("Stats", "session started for " + appId);
    }
}
