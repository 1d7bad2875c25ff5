// Stand-in for the Google Play Billing acknowledge listener (com.android.billingclient.api.AcknowledgePurchaseResponseListener).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult);
}
