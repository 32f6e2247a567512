/*
 * Checks how a location fix reaches the screen: online, the address comes from the geocoding
 * service over HTTP; offline, from the platform Geocoder. The compass screen shows a short
 * address, and the location page a fuller one with coordinates in degrees, minutes and seconds,
 * magnetic strength, altitude, pressure and accuracy, all of which its share button sends as text.
 */
package com.dorranex.comapss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.view.View;

import com.dorranex.nine.compass.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private static View page(MainActivity activity) {
        // The location page opens in fg_container over the compass; its view is returned for
        // reading.
        Phone.click(activity, R.id.ll_location);
        return activity.getFragmentManager().findFragmentById(R.id.fg_container).getView();
    }

    /** With a network: the geocoding service's coarser address on the compass, its finer one on the location page. */
    @Test
    public void aFixShowsTheAddressFromTheGeocodingService() throws Exception {
        HttpServer server = Phone.mapsApi();
        try {
            Phone.sensors(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PRESSURE);
            MainActivity activity = Phone.start();
            LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).simulateLocation(Phone.location(31.2304, 121.4737));
            View main = activity.getWindow().getDecorView();
            // The reply arrives on another thread, so the test polls until the address is filled.
            assertTrue(Phone.await(() -> !Phone.text(main, R.id.address).isEmpty()));
            assertEquals("Area 31.2, 121.5", Phone.text(main, R.id.address));
            assertEquals("Near 31.2304, 121.4737", Phone.text(page(activity), R.id.address));
        } finally {
            server.stop(0);
        }
    }

    /** Without a network: the platform Geocoder, once per fix; the page shows every reading and shares them. */
    @Test
    public void theLocationPageShowsAndSharesTheReadings() {
        Phone.offline();
        Phone.sensors(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PRESSURE);
        Phone.lastKnown(Phone.location(-33.8688, 151.2093));
        MainActivity activity = Phone.start();
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Harbour St");
        address.setAddressLine(1, "Sydney");
        address.setAdminArea("New South Wales");
        // Primes the app's own Geocoder so each fromLocation call returns this one address.
        shadowOf((Geocoder) Phone.field(activity, "geocoder")).setFromLocation(Arrays.asList(address));
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(Phone.location(-33.8688, 151.2093));
        // Looper time between the fixes lets each be handled before the next arrives.
        Phone.run(1100);
        shadowOf(lm).simulateLocation(Phone.location(-33.86882, 151.2093));
        // 1000 hPa reads as 100.000 kPa, a tenth of it, to three decimals.
        Phone.send(Sensor.TYPE_PRESSURE, 1000);
        // Field (0, 30, -33.6) has strength sqrt(900 + 1128.96) ≈ 45.04, shown as 45μT.
        Phone.send(Sensor.TYPE_MAGNETIC_FIELD, 0, 30, -33.6f);
        Phone.run(1100);
        assertEquals("New South Wales", Phone.text(activity.getWindow().getDecorView(), R.id.address));

        View page = page(activity);
        // The address lines are joined, each followed by a space, hence the trailing one; the
        // compass screen shows the admin area instead.
        assertEquals("1 Harbour St Sydney ", Phone.text(page, R.id.address));
        // Minutes and seconds are truncated: 0.8688° is 52.128′, so 52′, and 0.128′ is 7.68″, so
        // 7″; the longitude's 0.2093° gives 12′33″ the same way.
        assertEquals("-33°52′7″", Phone.text(page, R.id.textview_lati));
        assertEquals("151°12′33″", Phone.text(page, R.id.textview_lang));
        assertEquals("45μT", Phone.text(page, R.id.textview_magnetic));
        assertEquals("104 m", Phone.text(page, R.id.textview_altitude));
        assertEquals("100.000 kPa", Phone.text(page, R.id.textview_pressure));
        assertEquals("Accuracy: 5.0m", Phone.text(page, R.id.accuracy));

        page.findViewById(R.id.ib_share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the page's readings in this order with their labels.
        assertEquals("1 Harbour St Sydney \nN -33°52′7″\nE 151°12′33″\nMagnetic Filed: 45μT\n"
                        + "Altitude: 104 mPressure: 100.000 kPa\nAccuracy: 5.0m\nFrom: Compass - https://goo.gl/B9hGgE",
                share.getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.ib_back).performClick();
        Phone.run(100);
        // Back closes the page: fg_container's fragment no longer has a view.
        assertNull(activity.getFragmentManager().findFragmentById(R.id.fg_container).getView());
    }
}
