// Stand-in for the Google Analytics tracker: each hit, with the screen name, goes to android.util.Log
// (tag "Tracker") instead of Google's servers.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private String screenName;

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void setScreenName(String name) {
        screenName = name;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", "screen=" + screenName + " " + new TreeMap<>(hit));
    }
}
