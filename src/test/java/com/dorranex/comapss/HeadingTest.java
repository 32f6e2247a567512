package com.dorranex.comapss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.hardware.Sensor;
import android.widget.TextView;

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
        Phone.send(Sensor.TYPE_MAGNETIC_FIELD, -20, 0, -40);
        Phone.run(3000);
    }

    @Test
    public void theDialTurnsAndTheReadoutShowsTheHeading() {
        Phone.sensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        MainActivity activity = Phone.start();
        CompassView dial = activity.findViewById(R.id.compass_pointer);
        faceEast();
        assertEquals("90°", ((TextView) activity.findViewById(R.id.tv_angle)).getText().toString());
        assertEquals("E", ((TextView) activity.findViewById(R.id.tv_direction)).getText().toString());
        assertEquals(270f, readDirection(dial), 1f);
    }

    @Test
    public void trueNorthHeadingIsCorrectedByTheDeclination() {
        Phone.sensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        Phone.lastKnown(Phone.location(40.0, -105.0));
        MainActivity activity = Phone.start();
        faceEast();
        String trueAngle = ((TextView) activity.findViewById(R.id.tv_true_angle)).getText().toString();
        float declination = new android.hardware.GeomagneticField(40f, -105f, 10f, System.currentTimeMillis()).getDeclination();
        assertNotEquals("", trueAngle);
        assertEquals((int) (90 + declination) + "°", trueAngle);
    }

    private static float readDirection(CompassView dial) {
        try {
            java.lang.reflect.Field field = CompassView.class.getDeclaredField("mDirection");
            field.setAccessible(true);
            return field.getFloat(dial);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
