// Stand-in for the ad network's listener (the real SDK is not served).
package com.smartads.plugin;

import com.smartads.ads.AdType;

public interface PluginAdListener {
    void onReceiveAd(String adName, AdType adType);
}
