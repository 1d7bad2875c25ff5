// Stand-in for the Google Play Billing purchases-query listener (com.android.billingclient.api.PurchasesResponseListener).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases);
}
