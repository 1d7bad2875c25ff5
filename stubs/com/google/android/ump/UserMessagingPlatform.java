// Stand-in for the User Messaging Platform entry point (com.google.android.ump.UserMessagingPlatform).
// Behaviour: consent is never required. requestConsentInfoUpdate sets the status to NOT_REQUIRED and
// calls the success listener (on the main looper); no consent form is ever available and
// loadConsentForm reports failure; canRequestAds() is always true; reset() puts the status back to
// UNKNOWN. The status is kept per application in SharedPreferences ("ump_stub_consent", key
// "consent_status"), so a fresh install starts at UNKNOWN.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public final class UserMessagingPlatform {

    private static final String PREFS_NAME = "ump_stub_consent";
    private static final String KEY_STATUS = "consent_status";

    private UserMessagingPlatform() {
    }

    @NonNull
    public static ConsentInformation getConsentInformation(@NonNull Context context) {
        Context app = context.getApplicationContext();
        return new StubConsentInformation(app != null ? app : context);
    }

    public static void loadConsentForm(@NonNull Context context,
                                       @NonNull OnConsentFormLoadSuccessListener onConsentFormLoadSuccessListener,
                                       @NonNull final OnConsentFormLoadFailureListener onConsentFormLoadFailureListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onConsentFormLoadFailureListener.onConsentFormLoadFailure(
                        new FormError(3, "No consent form is available: consent is not required."));
            }
        });
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(@NonNull ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(@NonNull FormError formError);
    }

    private static final class StubConsentInformation implements ConsentInformation {

        private final Context context;

        StubConsentInformation(Context context) {
            this.context = context;
        }

        private SharedPreferences prefs() {
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        @Override
        public void requestConsentInfoUpdate(@NonNull Activity activity, ConsentRequestParameters params,
                                             @NonNull final OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener,
                                             @NonNull OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    prefs().edit().putInt(KEY_STATUS, ConsentStatus.NOT_REQUIRED).apply();
                    onConsentInfoUpdateSuccessListener.onConsentInfoUpdateSuccess();
                }
            });
        }

        @Override
        public int getConsentStatus() {
            return prefs().getInt(KEY_STATUS, ConsentStatus.UNKNOWN);
        }

        @Override
        public boolean isConsentFormAvailable() {
            return false;
        }

        @Override
        public boolean canRequestAds() {
            return true;
        }

        @Override
        public void reset() {
            prefs().edit().putInt(KEY_STATUS, ConsentStatus.UNKNOWN).apply();
        }
    }
}
