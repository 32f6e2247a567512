// Stand-in for the Umeng game analytics SDK (not served): it sends nothing.
package com.umeng.analytics.game;

import android.content.Context;

public class UMGameAgent {
    public static void init(Context context) {
    }

    public static void setTraceSleepTime(boolean trace) {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static void onKillProcess(Context context) {
    }
}
