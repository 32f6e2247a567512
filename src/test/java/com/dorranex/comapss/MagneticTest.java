/*
 * Checks how the magnetic field strength is shown: its value and colour on the main screen, and on
 * the calibration page the calibration flag, accuracy level and coloured value, also after the
 * activity is stopped and restarted. field sends a reading along z only, so its strength equals
 * the number passed, then idles 1.1 s for the app's timed refresh.
 */
package com.dorranex.comapss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.hardware.Sensor;
import android.view.View;
import android.widget.TextView;

import com.dorranex.nine.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MagneticTest {
    /**
     * Set by each test before field is used.
     */
    private MainActivity activity;

    private TextView field(float strength) {
        Phone.send(Sensor.TYPE_MAGNETIC_FIELD, 0, 0, strength);
        Phone.run(1100);
        return activity.findViewById(R.id.textview_magnetic);
    }

    /** White in the middle, yellow in the outer 5 μT of 25 to 65, red outside. */
    @Test
    public void theStrengthIsColouredByRange() {
        Phone.sensors(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PRESSURE);
        activity = Phone.start();
        TextView text = field(45);
        assertEquals("45μT", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        // 28 and 62 lie in the yellow bands of 25 to 30 and 60 to 65; 20 and 70 lie outside 25 to
        // 65.
        assertEquals(Color.YELLOW, field(28).getCurrentTextColor());
        assertEquals(Color.YELLOW, field(62).getCurrentTextColor());
        assertEquals(Color.RED, field(70).getCurrentTextColor());
        assertEquals(Color.RED, field(20).getCurrentTextColor());
    }

    /** The calibration page: well calibrated at first; ten out-of-range readings later, not, also after a return. */
    @Test
    public void theCalibrationPageShowsTheFlagAndTheField() {
        Phone.sensors(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PRESSURE);
        ActivityController<MainActivity> controller = Phone.launch();
        activity = controller.get();
        field(45);
        Phone.click(activity, R.id.fab_jiaozhun);
        // Stops and restarts the activity with the page open; the page's readings must still
        // update afterwards.
        controller.pause().stop().restart().start().resume();
        View page = activity.getFragmentManager().findFragmentById(R.id.fg_container).getView();
        assertEquals("Well calibrate", Phone.text(page, R.id.calibrate));
        assertEquals("High", Phone.text(page, R.id.magnetic_accuracy));
        assertEquals("45μT", Phone.text(page, R.id.magnetic_value));
        assertEquals(activity.getResources().getColor(R.color.green), ((TextView) page.findViewById(R.id.magnetic_value)).getCurrentTextColor());

        field(80);
        // The flag is checked only after a further 6 s of looper time with the field held at 80
        // μT.
        Phone.run(6000);
        assertEquals("Need calibrate", Phone.text(page, R.id.calibrate));
        assertEquals("Low", Phone.text(page, R.id.magnetic_accuracy));
        assertEquals("80μT", Phone.text(page, R.id.magnetic_value));
        assertEquals(Color.RED, ((TextView) page.findViewById(R.id.magnetic_value)).getCurrentTextColor());

        field(27);
        // 27 μT reads Medium and yellow, where 45 read High and green and 80 Low and red.
        assertEquals("Medium", Phone.text(page, R.id.magnetic_accuracy));
        assertEquals(Color.YELLOW, ((TextView) page.findViewById(R.id.magnetic_value)).getCurrentTextColor());

        page.findViewById(R.id.ib_back).performClick();
        Phone.run(100);
        assertNull(activity.getFragmentManager().findFragmentById(R.id.fg_container).getView());
    }
}
