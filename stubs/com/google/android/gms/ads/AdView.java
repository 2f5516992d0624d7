// Stand-in for Google Mobile Ads: a blank banner view that shows no ad; each call is only logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i(MobileAds.TAG, "banner loadAd: no ad");
    }

    public void resume() {
        Log.i(MobileAds.TAG, "banner resume");
    }

    public void pause() {
        Log.i(MobileAds.TAG, "banner pause");
    }

    public void destroy() {
        Log.i(MobileAds.TAG, "banner destroy");
    }
}
