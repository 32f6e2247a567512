/*
 * Runs the camera page: on creating its view it registers with MainActivity, opens the default
 * camera, streams its preview into the page's SurfaceView and wires the shutter. The shutter stops
 * the compass, captures the whole window through MainActivity, writes it as a PNG under the app's
 * external pictures directory and starts the compass again. The camera is held from view creation
 * until onDestroyView releases it.
 */
package com.dorranex.comapss.pager;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorranex.comapss.MainActivity;
import com.dorranex.comapss.utils.Analytics;
import com.dorranex.nine.compass.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera page: the camera's preview under the compass, and a shutter that saves a screenshot
 * of the compass over the preview.
 */
public class PhotoPager extends Fragment {
    /**
     * Set only when Camera.open succeeds; null means no camera, and onDestroyView releases it only
     * when set.
     */
    private Camera mCamera;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setCurrentFragment(this);
        Analytics.getInstance(getActivity()).sendScreenView("PhotoPager");
        View view = inflater.inflate(R.layout.photo_layout, container, false);
        SurfaceView preview = (SurfaceView) view.findViewById(R.id.photo_preview);
        try {
            // Camera.open returns null on a device without a back-facing camera, so the next call
            // throws and is caught; a throwing open also leaves the field null, which the check
            // below reports.
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(preview.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCamera == null) {
            Toast.makeText(getActivity(), "Not detected camera", Toast.LENGTH_SHORT).show();
        }
        view.findViewById(R.id.shutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        return view;
    }

    private void takePicture() {
        MainActivity activity = (MainActivity) getActivity();
        Analytics.getInstance(activity).sendEvent("PhotoPager", "shutter", "click");
        // The compass is stopped around the capture and started again afterwards, also after an
        // IOException while saving.
        activity.stopCompass();
        Bitmap shot = activity.getScreenShoot();
        // The millisecond timestamp gives each shot its own file name.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "compass_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream on success and on failure; the toast's text is the
        // absolute path, which CameraTest reads back to find the file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(activity, file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(activity, "Fail to save the picture", Toast.LENGTH_LONG).show();
        }
        activity.startCompass();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCamera != null) {
            // Nulling after release keeps a second onDestroyView from releasing the same camera
            // twice.
            mCamera.release();
            mCamera = null;
        }
    }
}
