/*
 * Launches the app under Robolectric through the Phone helper and checks what its first screen
 * shows. The tests cover the compass fragment and its views when sensors are registered, a dialog
 * when no magnetometer is, a toast when no pressure sensor is, and an ad banner plus one more
 * interstitial log line after the clock has run past a second.
 */
package com.dorranex.comapss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.hardware.Sensor;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorranex.comapss.pager.CompassPager;
import com.dorranex.nine.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsWithTheCompassScreen() {
        // With a magnetometer and a pressure sensor registered, neither the dialog nor the toast
        // checked in the two tests below should appear, which the last two asserts confirm.
        Phone.sensors(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_PRESSURE);
        MainActivity activity = Phone.start();
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof CompassPager);
        assertNotNull(activity.findViewById(R.id.compass_pointer));
        assertNotNull(activity.findViewById(R.id.settings));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withoutAMagnetometerADialogSaysSo() {
        // There is no Phone.sensors call here, so no magnetometer is set up; the dialog is read
        // from Robolectric's shadow rather than found through the activity.
        Phone.start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sensor is not detected", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void withoutAPressureSensorAToastSaysSo() {
        // Only a magnetometer is registered, so the pressure toast is expected; its text is
        // compared verbatim.
        Phone.sensors(Sensor.TYPE_MAGNETIC_FIELD);
        Phone.start();
        assertEquals("Pressure sensors is not detected,pressure and altitude can not be displayed", ShadowToast.getTextOfLatestToast());
    }

    /** A banner at the bottom after a second; the interstitial shown again once it has loaded. */
    @Test
    public void adsShow() {
        MainActivity activity = Phone.start();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Both counts are taken before the clock moves, so the asserts below check for exactly one
        // new decor child and one new "Plugins" log entry, whatever was there at launch.
        int children = decor.getChildCount();
        int shown = Phone.logged("Plugins").size();
        // 1100 ms runs just past the one-second delay before the banner.
        Phone.run(1100);
        assertEquals(children + 1, decor.getChildCount());
        // The banner is expected as the decor child right after those counted above, with its
        // first child laid out against the parent's bottom edge.
        ViewGroup banner = (ViewGroup) decor.getChildAt(children);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getChildAt(0).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        assertEquals(shown + 1, Phone.logged("Plugins").size());
    }
}
