/* Stand-in for Facebook Audience Network's AdSettings: test devices make no difference here. */
package com.facebook.ads;

public final class AdSettings {

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
