/*
 * Tracks app sessions for analytics: activity-lifecycle callbacks notice when the first activity
 * starts and when the last one stops, and report the opening hour, a random per-install ID and the
 * session length. The "compass" preferences carry the state between those two moments (opening
 * hour, first-run flag, ID), so onCreate opens them before the callbacks are registered. Crash
 * reporting and the game analytics agent are also started here.
 */
package com.dorranex.comapss;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.dorranex.comapss.utils.Analytics;
import com.smartads.plugin.GameApplication;
import com.umeng.analytics.game.UMGameAgent;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.UUID;

public class MyApplication extends GameApplication {

    /**
     * Goes up in onActivityStarted and down in onActivityStopped, so 0 means no activity is
     * started and 1 right after an increment marks a new session.
     */
    private int count = 0;//统计处于前台的activity个数
    private boolean isFirst;
    private SharedPreferences sp;
    /**
     * Wall-clock start of the current session in milliseconds; set only when count reaches 1 and
     * read when it falls back to 0.
     */
    private long mOpentime;
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    @Override
    public void onCreate() {
        sp = getSharedPreferences("compass", Context.MODE_PRIVATE);
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        // Below API 14 no callbacks are registered, so no opening-hour, ID or duration events are
        // sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    count++;
                    isFirst = sp.getBoolean("isFirst", true);
                    // Only the 0 to 1 step starts a session; when moving between activities the
                    // next one starts before the old one stops, so count stays above 0.
                    if (count == 1) {
                        mOpentime = System.currentTimeMillis();
                        Calendar c = Calendar.getInstance();
                        // Stores the hour only, 0 to 23: opening at 14:40 saves and reports 14.
                        int open_time = c.get(Calendar.HOUR_OF_DAY);
                        sp.edit().putInt("opentime", open_time).commit();
                        Analytics.getInstance(activity).sendEvent("Application", "打开时刻", "" + open_time);
                        Log.e("打开时刻", "" + open_time);

                        // The flag defaults to true, so the first session on an install creates
                        // the random ID; writing false makes later sessions reuse the saved one.
                        if (isFirst) {
                            UUID uuid = UUID.randomUUID();
                            sp.edit().putBoolean("isFirst", false).commit();
                            sp.edit().putString("ID", uuid.toString()).commit();
                            Log.e("uuid", uuid.toString());
                        }

                        // Sent on every session start, so the events of each session carry the
                        // same install ID.
                        Analytics.getInstance(activity).sendEvent("Application", "用户ID", sp.getString("ID", ""));

                        Log.e("uuid", sp.getString("ID", ""));
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    count--;
                    Log.e("事件", "stop " + activity.getClass().getSimpleName());
                    if (count == 0) {
                        long mStopTime = System.currentTimeMillis();
                        // Session length in ms: opened at 1,000,000 and last activity stopped at
                        // 1,090,000 gives 90000.
                        long time = mStopTime - mOpentime;
                        // -1 appears only if no session start has saved an hour.
                        int open_time = sp.getInt("opentime", -1);
                        String userid = sp.getString("ID", "");
                        Analytics.getInstance(activity).sendEventTime("使用时常", time, "" + open_time, userid);
                        Log.e("记录时长", "" + time);
                    }
                }
            });
        }

        UMGameAgent.init(this);//友盟统计
        UMGameAgent.setTraceSleepTime(false);
        // Returns within 60 seconds count as the same agent session.
        UMGameAgent.setSessionContinueMillis(60 * 1000L);
    }

    /**
     * Returns the field itself, so callers that change it change it for every later caller.
     */
    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

}
