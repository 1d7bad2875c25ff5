// Stand-in for the Google Mobile Ads full-screen callback (com.google.android.gms.ads.FullScreenContentCallback).
// Never invoked by the stand-ins, since no full-screen ad ever loads.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public FullScreenContentCallback() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
