/*
 * Stand-in for the AdMob SDK's AdRequest (com.google.android.gms.ads), which no registry here
 * serves: the builder with test devices and the no-fill error code.
 */
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * One ad request.
 */
public final class AdRequest {

    /** The request went through but no ad was available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Set<String> mTestDevices;

    private AdRequest(Builder builder) {
        mTestDevices = Collections.unmodifiableSet(new HashSet<String>(builder.mTestDevices));
    }

    public static final class Builder {

        private final Set<String> mTestDevices = new HashSet<String>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
