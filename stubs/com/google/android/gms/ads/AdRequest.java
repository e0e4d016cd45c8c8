// Stand-in for the real Google Mobile Ads SDK, for building and running the app here.
// An empty ad request, built only to be handed to InterstitialAd.load, which never loads an ad.
package com.google.android.gms.ads;

/**
 * Builder sets nothing here, unlike the SDK's builder.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
