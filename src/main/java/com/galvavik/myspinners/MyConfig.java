/*
 * Holds constants for the app; Intro reads the two SDK app ids and the two market URIs.
 */
package com.galvavik.myspinners;

public class MyConfig {
    static final int MAX_ADS_COUNT = 30;
    static final int ADS_WAITING_TIME = 800;
    static final String PREF_LAST_SPINNER = "s";
    static final String PREF_LAST_BGR = "b";
    static final String STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID";
    static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    static final String PACKAGE = "com.galvavik.myspinners";
    /**
     * Store details page of this package, opened by Intro's rate button.
     */
    static final String MY_URL = "market://details?id=com.galvavik.myspinners";
    static final String MY_APPS = "market://search?q=pub:ExampleStudio";
}
