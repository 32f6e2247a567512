/*
 * Checks where the level's bubble sits for a tilt: centred on the screen, then moved by the tilt's
 * fraction of the free room between bubble and plate. A gravity sensor drives it when present;
 * otherwise the orientation sensor's pitch and roll do.
 */
package com.dorranex.comapss;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import com.dorranex.comapss.view.LevelView1;
import com.dorranex.nine.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {
    /** The bubble's place for a tilt of x and y out of the full scale, with the plate's size. */
    private static void assertBubble(MainActivity activity, LevelView1 level, float x, float y) {
        // Free room on each side: a 200 px plate and a 40 px bubble leave 80 px, and a fraction of
        // 0.5 then moves the bubble 40 px from centre. The delta of 1 absorbs the int truncation.
        int free = (level.back.getWidth() - level.bubble.getWidth()) / 2;
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        assertEquals(width / 2 - level.bubble.getWidth() / 2 + (int) (free * x), level.bubbleX, 1);
        assertEquals(height / 2 - level.bubble.getHeight() / 2 + (int) (free * y), level.bubbleY, 1);
    }

    @Test
    public void gravityMovesTheBubble() {
        Phone.sensors(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GRAVITY, Sensor.TYPE_ORIENTATION);
        MainActivity activity = Phone.start();
        LevelView1 level = activity.findViewById(R.id.lv_view);
        Phone.send(Sensor.TYPE_GRAVITY, 3, 1.5f, 9);
        // Gravity 3 on x gives +0.5 and 1.5 on y gives -0.25: each unit is a sixth of the free
        // room on both axes, with y flipped.
        assertBubble(activity, level, 0.5f, -0.25f);
        Phone.send(Sensor.TYPE_ORIENTATION, 0, 20, 20);
        // With gravity present, an orientation reading leaves the bubble where it was.
        assertBubble(activity, level, 0.5f, -0.25f);
    }

    /** Without a gravity sensor the orientation sensor's pitch and roll, ±50°, move it. */
    @Test
    public void withoutGravityTheOrientationSensorMovesTheBubble() {
        Phone.sensors(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION);
        MainActivity activity = Phone.start();
        LevelView1 level = activity.findViewById(R.id.lv_view);
        for (int i = 0; i < 8; i++) {
            Phone.send(Sensor.TYPE_ORIENTATION, 0, 10, 25);
        }
        // Roll 25 of 50 gives 0.5 on x and pitch 10 of 50 gives 0.2 on y.
        assertBubble(activity, level, 0.5f, 0.2f);
    }
}
