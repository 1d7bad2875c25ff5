// Stand-in for the EU consent helper library (com.ayoubfletcher.consentsdk.ConsentSDK).
// Behaviour: the user is never treated as in the EEA. requestConsent answers
// onResult(false, PERSONALIZED) and checkConsent answers onResult(false), both on the main looper;
// getAdRequest returns a plain AdRequest. No consent dialog is ever shown.
package com.ayoubfletcher.consentsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    public static final int NON_PERSONALIZED = 0;
    public static final int PERSONALIZED = 1;

    private final Context context;
    private final String logTag;
    private final String privacyPolicyUrl;
    private final String publisherId;

    /**
     * The log tag, privacy policy link and publisher id are stored but never read here, whereas
     * the library uses them to fetch consent status and build its consent form.
     */
    private ConsentSDK(Context context, String logTag, String privacyPolicyUrl, String publisherId) {
        this.context = context;
        this.logTag = logTag;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.publisherId = publisherId;
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return false;
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    public void requestConsent(final ConsentStatusCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(false, PERSONALIZED);
            }
        });
    }

    public void checkConsent(final ConsentCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(false);
            }
        });
    }

    public interface ConsentStatusCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown, int isConsentPersonalized);
    }

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {

        private final Context context;
        private String logTag;
        private String privacyPolicyUrl;
        private String publisherId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder addPrivacyPolicy(String privacyPolicyUrl) {
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(context, logTag, privacyPolicyUrl, publisherId);
        }
    }
}
