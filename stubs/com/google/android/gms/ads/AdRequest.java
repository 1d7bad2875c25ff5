// Stand-in for the Google Mobile Ads ad request (com.google.android.gms.ads.AdRequest).
// Carries no data; no request is ever sent.
package com.google.android.gms.ads;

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
