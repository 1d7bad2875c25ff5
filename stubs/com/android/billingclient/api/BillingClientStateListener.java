// Stand-in for the Google Play Billing connection listener (com.android.billingclient.api.BillingClientStateListener).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface BillingClientStateListener {

    void onBillingSetupFinished(@NonNull BillingResult billingResult);

    void onBillingServiceDisconnected();
}
