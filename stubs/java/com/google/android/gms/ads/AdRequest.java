/*
 * Stand-in for the ads SDK (an ad service, not served here). Only the members the project calls.
 * Loads answer "no fill" unless a test sets MobileAds.standInFill; callbacks are posted to the
 * main thread, never run inside the call that started them.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {

    /**
     * No load here reads these; the SDK sends them.
     */
    final Map<Class<?>, Bundle> networkExtras;
    final List<String> testDevices;

    AdRequest(Builder builder) {
        networkExtras = builder.networkExtras;
        testDevices = builder.testDevices;
    }

    public static class Builder {
        final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        final List<String> testDevices = new ArrayList<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
