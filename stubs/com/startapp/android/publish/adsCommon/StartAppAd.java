// Stand-in for the StartApp ad SDK: no network and no ad; each request is logged and none is shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd {
    static final String TAG = "StartApp";

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
        Log.i(TAG, "disableSplash");
    }

    public static void showAd(Context context) {
        Log.i(TAG, "showAd: no ad to show");
    }

    public void showAd(AdDisplayListener listener) {
        Log.i(TAG, "showAd interstitial: no ad to show");
        listener.adNotDisplayed(null);
    }
}
