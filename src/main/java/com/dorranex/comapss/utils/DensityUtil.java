package com.dorranex.comapss.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * The pixels for that many dp at the screen's density, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }
}
