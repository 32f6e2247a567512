/*
 * Drives the app from tests as a device and a user would: it registers sensors and feeds them
 * readings, sets the last known and live locations, cuts the network, presses keys and views, and
 * advances the paused main looper's clock so posted and delayed work runs. Every activity is
 * launched through launch, which first points the maps setting at a local address and clears the
 * analytics singleton. State lives in Robolectric's per-test application, so preferences and
 * sensors carry across launches within one test only.
 */
package com.dorranex.comapss;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import com.sun.net.httpserver.HttpServer;

import mapsapi.MapsApiServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The device's and the user's part in the tests: sensors, a location, time passing. */
public class Phone {
    /**
     * Adds one shadow sensor per type; a type left out makes getDefaultSensor return null, which
     * is how tests present a phone without, say, a gravity sensor.
     */
    public static void sensors(int... types) {
        for (int type : types) {
            shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(type));
        }
    }

    /**
     * Every fix has altitude 10 m and accuracy 5 m, which tests rely on: HeadingTest passes 10 as
     * the declination's altitude and LocationTest expects Accuracy: 5.0m.
     */
    public static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(10);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    public static void lastKnown(Location location) {
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the geocoding and directions stand-in and points the app's "maps_api" setting at it. */
    public static HttpServer mapsApi() throws IOException {
        // Port 0 lets the system pick a free port, read back from the bound address for the
        // setting's URL.
        HttpServer server = MapsApiServer.start(0);
        setting("maps_api", "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api");
        return server;
    }

    public static void setting(String key, String value) {
        // commit writes synchronously, so the value is in place before the app's next read.
        context().getSharedPreferences("compass", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static MainActivity start() {
        return launch().get();
    }

    /** Launches MainActivity in a process of its own: no analytics singleton left by an earlier one. */
    public static ActivityController<MainActivity> launch() {
        // No test reaches Google's web services: unless a test runs the stand-in, nothing answers.
        if (!context().getSharedPreferences("compass", Context.MODE_PRIVATE).contains("maps_api")) {
            setting("maps_api", "http://127.0.0.1:9/maps/api");
        }
        // Nulling these static fields means the next launch finds no analytics object from an
        // earlier one; AnalyticsTest counts events per launch on that basis.
        setStatic(com.dorranex.comapss.utils.Analytics.class, "instance");
        setStatic(com.dorranex.comapss.utils.Analytics.class, "mTracker");
        // setup drives the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The back key, pressed and released. */
    public static void back(MainActivity activity) {
        // Both halves of the press are sent, then 100 ms of looper time lets the work they post
        // run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(100);
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app takes its offline paths, such as the platform Geocoder
        // and the no-network toast.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** A field of the app's that no screen shows, read as the phone's own state would be. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the owner's own class, so a field declared in a
            // superclass is not found and fails the test as an AssertionError.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            // A null owner addresses the static field.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void click(android.app.Activity activity, int id) {
        // performClick runs the listener at once; the 100 ms that follow let posted work, such as
        // fragment transactions, complete.
        activity.findViewById(id).performClick();
        run(100);
    }

    public static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void send(int type, float... values) {
        // Events go to the listeners registered for the sensor that sensors added; every one
        // carries timestamp 1, so tests pace readings with run instead.
        Sensor sensor = sensorManager().getDefaultSensor(type);
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build(), sensor);
    }

    public static void run(long millis) {
        // idleFor advances the paused main looper's clock by that much and runs each task due by
        // then, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread until the condition holds, for replies from another thread. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms real sleep and 10 ms of looper time, about five seconds of
        // wall clock: the sleep lets the other thread finish, and the run delivers what it posted
        // to the main thread.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            run(10);
        }
        // One last check, so a condition met after the final round still counts.
        return condition.getAsBoolean();
    }

    /** The messages that the tag logged. */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages come in the order they were logged; callers check membership or take the last
        // entry.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static SensorManager sensorManager() {
        return (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
    }
}
