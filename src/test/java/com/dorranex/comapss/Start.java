package com.dorranex.comapss;

import android.graphics.Bitmap;
import android.hardware.Sensor;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this machine (not part of the test run): Robolectric is the phone. It runs the
 * geocoding and directions stand-in, points "maps_api" at it, gives the sensors a reading each and
 * a last known location, launches the manifest's launcher activity, runs it for two seconds and
 * writes a PNG of the screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        HttpServer server = Phone.mapsApi();
        Phone.sensors(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GRAVITY, Sensor.TYPE_PRESSURE);
        Phone.lastKnown(Phone.location(31.2304, 121.4737));
        MainActivity activity = Phone.start();
        Phone.send(Sensor.TYPE_ACCELEROMETER, 0.5f, 1f, 9.7f);
        Phone.send(Sensor.TYPE_MAGNETIC_FIELD, -20f, 10f, -40f);
        Phone.send(Sensor.TYPE_GRAVITY, 2f, 1f, 9.5f);
        Phone.send(Sensor.TYPE_PRESSURE, 1000f);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            Phone.run(100);
        }
        Bitmap bitmap = activity.getScreenShoot();
        File file = new File("target/compass-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
        server.stop(0);
    }
}
