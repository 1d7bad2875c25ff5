// Stand-in for the User Messaging Platform error (com.google.android.ump.FormError).
package com.google.android.ump;

/**
 * Lacks the SDK's getErrorCode and getMessage.
 */
public class FormError {

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "FormError{errorCode=" + errorCode + ", message=" + message + "}";
    }
}
