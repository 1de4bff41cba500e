// Stand-in for Facebook's ad SDK (ads are not rebuilt): test devices.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    static final Set<String> testDevices = new HashSet<>();

    /**
     * Recorded only; loads in this stub ignore it.
     */
    public static void a(String deviceHash) {
        testDevices.add(deviceHash);
    }
}
