// Stand-in for the ad network's static entry points (the real SDK is not served): no network. The
// banner is a plain view that says it is an ad; an interstitial (Ngs) "loads" at once and showing it
// only writes a log line.
package com.smartads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.smartads.ads.AdType;
import com.smartads.plugin.PluginAdListener;

public class Plugins {
    private static final String TAG = "Plugins";
    private static Context context;
    private static PluginAdListener listener;

    public static void onEnter(String name, Context appContext) {
        context = appContext;
    }

    public static void initBannerAd(String name) {
    }

    public static void initNgsAd(String name) {
    }

    public static void setPluginAdListener(PluginAdListener adListener) {
        listener = adListener;
    }

    public static void loadNewBannerAd(String name) {
    }

    public static void loadNewNgsAd(String name) {
        if (listener != null) {
            listener.onReceiveAd(name, AdType.Ngs);
        }
    }

    public static View adBanner(String name) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setPadding(32, 8, 32, 8);
        return banner;
    }

    public static void adNgs(String name, int position) {
        Log.i(TAG, "Ngs ad shown: " + name);
    }

    public static void onResume(String name, Context appContext) {
    }

    public static void onPause(String name, Context appContext) {
    }

    public static void onDestroy(String name) {
    }
}
