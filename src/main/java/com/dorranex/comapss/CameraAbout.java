package com.dorranex.comapss;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class CameraAbout {

    /**
     * A Bitmap of what the activity's window shows: its whole view tree, the pages over the
     * compass (top) among them.
     */
    public static Bitmap myShot(Activity activity, View top) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }
}
