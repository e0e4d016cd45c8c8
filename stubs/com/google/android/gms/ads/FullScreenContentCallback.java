// Stand-in for the real Google Mobile Ads SDK, for building and running the app here.
// Callback for a shown full-screen ad; the app overrides these. Since no ad ever loads here,
// nothing calls them.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public FullScreenContentCallback() {
    }

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
