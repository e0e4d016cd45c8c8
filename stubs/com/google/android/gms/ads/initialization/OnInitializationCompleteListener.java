// Stand-in for the real Google Mobile Ads SDK, for building and running the app here.
// Listener MobileAds.initialize calls (on the main thread) once initialization is done.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
