// Stand-in for Google Mobile Ads: the interstitial type, which the app only declares.
package com.google.android.gms.ads;

public class InterstitialAd {
}
