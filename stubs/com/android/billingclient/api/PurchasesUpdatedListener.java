// Stand-in for the Google Play Billing purchase-update listener (com.android.billingclient.api.PurchasesUpdatedListener).
// The billing stand-in never calls it.
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases);
}
