// Stand-in for the real Google Mobile Ads SDK, for building and running the app here.
// No ad service exists here: initialize() only reports completion to the listener (later, on the
// main thread, like the real SDK), and setRequestConfiguration() keeps the configuration it is given.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // A null listener skips everything here, whereas the SDK still initializes without one.
        if (listener == null) {
            return;
        }
        final InitializationStatus status = new InitializationStatus() {
            @Override
            public String toString() {
                return "InitializationStatus{stand-in, no ad adapters}";
            }
        };
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        // The configuration is stored but never read, because this class has no
        // getRequestConfiguration, unlike the SDK.
        requestConfiguration = configuration;
    }
}
