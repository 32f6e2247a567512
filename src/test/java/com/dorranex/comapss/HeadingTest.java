/*
 * Checks the heading from accelerometer and magnetometer readings: the numeric and compass-point
 * readouts, the dial's rotation, and the true-north readout corrected by declination. Each reading
 * is sent with the phone flat, gravity along z, then looper time passes so the app's timed updates
 * reach the views.
 */
package com.dorranex.comapss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.hardware.Sensor;

import com.dorranex.comapss.view.CompassView;
import com.dorranex.nine.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeadingTest {
    /** Flat, facing east: gravity along z, the field's horizontal part along -x. */
    private void faceEast() {
        Phone.send(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        // North lies along -x, so the phone's top points east: azimuth 90°. The -40 vertical part
        // does not change the azimuth.
        Phone.send(Sensor.TYPE_MAGNETIC_FIELD, -20, 0, -40);
        Phone.run(3000);
    }

    @Test
    public void theDialTurnsAndTheReadoutShowsTheHeading() {
        Phone.sensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        MainActivity activity = Phone.start();
        CompassView dial = activity.findViewById(R.id.compass_pointer);
        faceEast();
        assertEquals("90°", Phone.text(dial.getRootView(), R.id.tv_angle));
        assertEquals("E", Phone.text(dial.getRootView(), R.id.tv_direction));
        // The dial turns opposite to the heading, -90° kept as 270°, so its north mark ends up
        // along -x, where north lies.
        assertEquals(270f, (float) Phone.field(dial, "mDirection"), 1f);
    }

    /** Each compass point's sector, the phone flat and turned to each azimuth in turn. */
    @Test
    public void eachSectorHasItsCompassPoint() {
        Phone.sensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        MainActivity activity = Phone.start();
        String[] points = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        for (int i = 0; i < points.length; i++) {
            double azimuth = Math.toRadians(i * 45);
            Phone.send(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
            // A horizontal field of (-20 sin a, 20 cos a) puts north at azimuth a: at a = 0 it
            // lies along +y and reads N, at a = 90° along -x and reads E.
            Phone.send(Sensor.TYPE_MAGNETIC_FIELD, (float) (-20 * Math.sin(azimuth)), (float) (20 * Math.cos(azimuth)), -40);
            Phone.run(1000);
            assertEquals(points[i], Phone.text(activity.getWindow().getDecorView(), R.id.tv_direction));
        }
    }

    @Test
    public void trueNorthHeadingIsCorrectedByTheDeclination() {
        Phone.sensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        Phone.offline();
        Phone.lastKnown(Phone.location(40.0, -105.0));
        MainActivity activity = Phone.start();
        faceEast();
        String trueAngle = Phone.text(activity.getWindow().getDecorView(), R.id.tv_true_angle);
        // Altitude 10 matches every Phone.location fix. The (int) cast truncates, so 90 + 8.6
        // would read 98°.
        float declination = new android.hardware.GeomagneticField(40f, -105f, 10f, System.currentTimeMillis()).getDeclination();
        assertNotEquals("", trueAngle);
        assertEquals((int) (90 + declination) + "°", trueAngle);
    }
}
