// Stand-in for the real Google Mobile Ads SDK, for building and running the app here.
// The status MobileAds.initialize hands its listener; the app reads nothing from it.
package com.google.android.gms.ads.initialization;

/**
 * This interface lacks the SDK's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
