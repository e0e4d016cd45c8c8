// Stand-in for the real Google Mobile Ads SDK, for building and running the app here.
// The error InterstitialAd.load reports here: always "no fill", since no ad service exists.
package com.google.android.gms.ads;

/**
 * This class lacks the SDK's getResponseInfo.
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
