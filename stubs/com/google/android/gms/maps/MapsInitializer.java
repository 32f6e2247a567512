// Stand-in for the Google Maps client's initializer: there is nothing to initialize here.
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
