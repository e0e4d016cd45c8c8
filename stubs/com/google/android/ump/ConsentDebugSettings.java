// Stand-in for the real User Messaging Platform (consent) SDK, for building and running the app here.
// Debug settings for the consent request; the app sets none, so this holds nothing.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    private ConsentDebugSettings() {
    }

    public static class Builder {
        /**
         * The builder ignores context and has no setDebugGeography or test-device options, unlike
         * the SDK.
         */
        public Builder(Context context) {
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
