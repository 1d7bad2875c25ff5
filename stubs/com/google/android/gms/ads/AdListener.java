// Stand-in for the Google Mobile Ads listener (com.google.android.gms.ads.AdListener).
// Callbacks are no-ops that subclasses may override (and call through with super).
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public abstract class AdListener {

    public AdListener() {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
    }
}
