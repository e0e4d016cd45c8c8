// Stand-in for the real User Messaging Platform (consent) SDK, for building and running the app here.
// There is no consent service here: an update always succeeds (reported later, on the main thread,
// like the real SDK) with consent not required, and ads may be requested (canRequestAds is true).
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    /** Called when the consent information was updated. */
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    /** Called when the consent information could not be updated. Never called here. */
    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    ConsentInformation() {
    }

    /**
     * Activity and params are ignored and onFailure is never called, whereas the SDK asks its
     * server and can report failure.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess,
            OnConsentInfoUpdateFailureListener onFailure) {
        if (onSuccess != null) {
            new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
        }
    }

    /** Consent is not required here, so ads may be requested. */
    public boolean canRequestAds() {
        return true;
    }
}
