// Stand-in for the StartApp ad SDK: an ad, of which the stand-in never has one.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
