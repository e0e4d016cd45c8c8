// Stand-in for the real User Messaging Platform (consent) SDK, for building and running the app here.
// A plain error value (code and message) for consent failures; nothing creates one here.
package com.google.android.ump;

/**
 * This class lacks the SDK's FormError.ErrorCode constants.
 */
public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
