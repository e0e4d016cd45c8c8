// Stand-in for the real User Messaging Platform (consent) SDK, for building and running the app here.
// Holds only the dismissed-listener type that UserMessagingPlatform.loadAndShowConsentFormIfRequired
// takes; no consent form exists here.
package com.google.android.ump;

/**
 * This interface has no show method, unlike the SDK's ConsentForm.
 */
public interface ConsentForm {
    /** Called when the form was dismissed or not needed; formError is null unless it failed. */
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
