/*
 * Checks the back key: on a page it closes that page and leaves the compass page in place, and on
 * the compass page it either shows the rate-us dialog or finishes the activity. The dialog's
 * choice is remembered, so a later launch in the same test goes straight to finishing.
 */
package com.dorranex.comapss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;

import com.dorranex.comapss.pager.CompassPager;
import com.dorranex.nine.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BackTest {
    /** From a page back to the compass; there, the first time, rate-us; five stars opens the store. */
    @Test
    public void backReturnsToTheCompassThenAsksForFiveStars() {
        MainActivity activity = Phone.start();
        Phone.click(activity, R.id.ll_location);
        Phone.back(activity);
        // The location page lives in fg_container over the compass; after back its fragment has no
        // view, while fragment_container still holds CompassPager.
        assertNull(activity.getFragmentManager().findFragmentById(R.id.fg_container).getView());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof CompassPager);
        assertFalse(activity.isFinishing());

        Phone.back(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.like_much).performClick();
        assertTrue(activity.isFinishing());
        // The five-star choice finishes the activity and starts one VIEW intent at the app's store
        // page.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dorranex.nine.compass", store.getDataString());
    }

    /** Dislike finishes; from then on back on the compass just leaves. */
    @Test
    public void dislikeFinishesAndLaterBackLeaves() {
        Phone.sensors(Sensor.TYPE_MAGNETIC_FIELD);
        MainActivity activity = Phone.start();
        Phone.back(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dislake).performClick();
        assertTrue(activity.isFinishing());
        // Dislike finishes without starting any activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        MainActivity again = Phone.start();
        Phone.back(again);
        // The latest dialog is still the first launch's, so the second launch's back showed none
        // and finished directly.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
    }
}
