// Stand-in for the ad network's Application base class (the real SDK is not served): no network, no ads.
package com.smartads.plugin;

import android.app.Application;

public class GameApplication extends Application {
}
