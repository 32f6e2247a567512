// Stand-in for the ad network's ad kinds (the real SDK is not served).
package com.smartads.ads;

public enum AdType {
    Ngs
}
