/*
 * Checks, through the Tracker log tag, the analytics events sent by a launch, a page visit,
 * leaving the foreground and a relaunch, and the survey of installed map apps at start. hits
 * filters the logged messages by a fragment; most fragments end in a comma so that a label such as
 * 1 does not also match 12.
 */
package com.dorranex.comapss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.dorranex.nine.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private static List<String> hits(String part) {
        return Phone.logged("Tracker").stream().filter(m -> m.contains(part)).collect(Collectors.toList());
    }

    /** Install event once; screen views; open hour, install ID and time in the foreground. */
    @Test
    public void theAppReportsItsUse() {
        ActivityController<MainActivity> controller = Phone.launch();
        MainActivity activity = controller.get();
        SharedPreferences sp = activity.getSharedPreferences("compass", Context.MODE_PRIVATE);
        String id = sp.getString("ID", "");
        int hour = sp.getInt("opentime", -1);
        // 36 characters is the length of a UUID in its hyphenated text form; -1 marks a missing
        // open hour.
        assertEquals(36, id.length());
        assertEquals(1, hits("action=install").size());
        assertEquals(1, hits("screen=MainPager {type=screenview}").size());
        assertEquals(1, hits("action=打开时刻, category=Application, label=" + hour + ",").size());
        assertEquals(1, hits("action=用户ID, category=Application, label=" + id + ",").size());

        Phone.click(activity, R.id.ll_location);
        assertEquals(1, hits("screen=LocationPager {type=screenview}").size());
        assertEquals(1, hits("action=location, category=MainPager, label=click").size());

        // Leaving the foreground sends one timing event whose label is the ID, whose value is
        // digits and whose variable is the open hour.
        controller.pause().stop();
        List<String> timings = hits("category=使用时常");
        assertEquals(1, timings.size());
        assertTrue(timings.get(0), timings.get(0).matches(".*label=" + id + ", type=timing, value=\\d+, variable=" + hour + "}"));

        // A relaunch with the same preferences repeats the ID event but not the install event,
        // which is expected once per install.
        Phone.launch();
        assertEquals(1, hits("action=install").size());
        assertEquals(2, hits("action=用户ID, category=Application, label=" + id + ",").size());
    }

    @Test
    public void theSurveyReportsEachInstalledMapApp() {
        PackageInfo waze = new PackageInfo();
        waze.packageName = "com.waze";
        // Registering a package named com.waze is enough for the survey to report it as a map app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(waze);
        Phone.start();
        assertEquals(1, hits("action=有, category=地图应用, label=com.waze,").size());
        assertEquals(0, hits("action=无").size());
    }

    @Test
    public void theSurveyReportsNoMapApp() {
        Phone.start();
        assertEquals(1, hits("action=无, category=地图应用, label=无,").size());
    }
}
