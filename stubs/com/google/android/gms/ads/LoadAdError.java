// Stand-in for the Google Mobile Ads load error (com.google.android.gms.ads.LoadAdError).
// Every ad load in the stand-ins ends with one of these.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
