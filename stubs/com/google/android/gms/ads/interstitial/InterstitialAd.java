// Stand-in for the real Google Mobile Ads SDK, for building and running the app here.
// No ad ever loads: load() reports a "no fill" LoadAdError to the callback's onAdFailedToLoad,
// later and on the main thread as the real SDK does, so the app goes on as with no fill.
// No instance of this class is ever created here, so show() and setFullScreenContentCallback()
// have no implementation.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    /**
     * It has the same value as the SDK's AdRequest.ERROR_CODE_NO_FILL, which this AdRequest stub
     * does not define.
     */
    private static final int NO_FILL_CODE = 3;

    public static void load(Context context, String adUnitId, AdRequest adRequest,
            InterstitialAdLoadCallback loadCallback) {
        if (loadCallback == null) {
            return;
        }
        final LoadAdError error = new LoadAdError(NO_FILL_CODE,
                "No fill: no ad service in this build (ad unit " + adUnitId + ")",
                "com.google.android.gms.ads");
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdFailedToLoad(error));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
