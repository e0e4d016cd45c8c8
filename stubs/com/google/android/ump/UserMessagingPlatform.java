// Stand-in for the real User Messaging Platform (consent) SDK, for building and running the app here.
// Gives the one ConsentInformation of the app; no consent form is ever required, so
// loadAndShowConsentFormIfRequired shows nothing and calls the listener with a null error
// (later, on the main thread, like the real SDK).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * This class has no loadConsentForm or showPrivacyOptionsForm, unlike the SDK.
 */
public final class UserMessagingPlatform {
    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    /**
     * Context is ignored, and every caller shares the one static instance.
     */
    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
        }
    }
}
