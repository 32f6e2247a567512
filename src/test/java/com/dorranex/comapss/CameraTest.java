/*
 * Checks both uses of the camera, the torch on the main screen and the camera page, with
 * Robolectric's shadow camera in place of hardware and NoCamera for a phone without one. The app's
 * camera objects and flags are read from its fields through Phone.field.
 */
package com.dorranex.comapss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;

import com.dorranex.comapss.pager.CompassPager;
import com.dorranex.comapss.pager.PhotoPager;
import com.dorranex.nine.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /** A phone whose camera can't be opened. */
    @Implements(Camera.class)
    public static class NoCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("no camera");
        }
    }

    @Test
    public void theTorchGoesOnThenOff() {
        MainActivity activity = Phone.start();
        Phone.click(activity, R.id.ib_flashlight);
        // While lit, the torch keeps its camera in MainActivity's mCamera, with flash mode TORCH
        // and a running preview.
        Camera camera = Phone.field(activity, "mCamera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        Phone.click(activity, R.id.ib_flashlight);
        // After the second click the activity's parameters read OFF, the camera is released and
        // the field is cleared.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, activity.parameters.getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
        assertNull(Phone.field(activity, "mCamera"));
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void withoutACameraTheTorchAndTheCameraPageSaySo() {
        MainActivity activity = Phone.start();
        Phone.click(activity, R.id.ib_flashlight);
        assertEquals("Not detected flashlight", ShadowToast.getTextOfLatestToast());
        Phone.click(activity, R.id.camera);
        assertEquals("Not detected camera", ShadowToast.getTextOfLatestToast());
    }

    /** The preview under the compass; the shutter saves a PNG of the screen; back releases the camera. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCameraPageSavesAScreenshot() throws Exception {
        // Native graphics mode makes Robolectric draw and compress bitmaps for real, so the saved
        // file holds actual PNG bytes. With the torch lit, the camera page is still expected to
        // get a previewing camera.
        MainActivity activity = Phone.start();
        Phone.click(activity, R.id.ib_flashlight);
        Phone.click(activity, R.id.camera);
        Fragment page = activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(page instanceof PhotoPager);
        // The settings button is hidden while the camera page shows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.settings).getVisibility());
        Camera camera = Phone.field(page, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        SurfaceView preview = page.getView().findViewById(R.id.photo_preview);
        assertEquals(preview.getHolder(), shadowOf(camera).getPreviewDisplay());

        page.getView().findViewById(R.id.shutter).performClick();
        // The long toast's text is the saved file's absolute path.
        File file = new File(ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), file.getParentFile());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(4, in.read(head));
        }
        // Every PNG starts with the signature byte 0x89 followed by the letters PNG.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        // isDrawing true shows the compass was started again after the capture.
        assertTrue((boolean) Phone.field(activity, "isDrawing"));

        Phone.back(activity);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof CompassPager);
        // onDestroyView released the page's camera when back replaced it with the compass page.
        assertTrue(shadowOf(camera).isReleased());
    }
}
