// Stand-in for the real Google Mobile Ads SDK, for building and running the app here.
// A plain error value (code, message, domain) passed to ad callbacks.
package com.google.android.gms.ads;

/**
 * This class lacks the SDK's getCode, getMessage and getDomain getters.
 */
public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
