// Stand-in for the Google Play Billing client (com.android.billingclient.api.BillingClient).
//
// This stand-in ALWAYS ANSWERS UNPAID. All answers are posted to the main looper:
//  - startConnection          -> onBillingSetupFinished(OK)
//  - queryPurchasesAsync      -> onQueryPurchasesResponse(OK, copy of ownedPurchases), which is EMPTY
//  - queryProductDetailsAsync -> onProductDetailsResponse(OK, empty list): no product is offered
//  - launchBillingFlow        -> returns ITEM_UNAVAILABLE at once; the PurchasesUpdatedListener is never called
//  - acknowledgePurchase      -> onAcknowledgePurchaseResponse(ITEM_NOT_OWNED)
// No start option, setting, system property or public API can make it answer "paid".
// Only test code placed in this package (com.android.billingclient.api, under src/test/java) can add
// an owned purchase: it may add to the package-private list BillingClient.ownedPurchases using the
// package-private Purchase constructors. No main or stub code ever adds to that list.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /** Test-only hook: purchases the stand-in reports as owned. Always empty unless a test in this package fills it. */
    static final List<Purchase> ownedPurchases = new ArrayList<Purchase>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void startConnection(@NonNull final BillingClientStateListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void queryPurchasesAsync(@NonNull QueryPurchasesParams params,
                                    @NonNull final PurchasesResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> copy;
                synchronized (ownedPurchases) {
                    copy = new ArrayList<Purchase>(ownedPurchases);
                }
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), copy);
            }
        });
    }

    public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams params,
                                         @NonNull final ProductDetailsResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""),
                        new ArrayList<ProductDetails>());
            }
        });
    }

    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE,
                "Purchases are not available in this build.");
    }

    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
                                    @NonNull final AcknowledgePurchaseResponseListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED,
                        "Purchases are not available in this build."));
            }
        });
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class Builder {

        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        @NonNull
        public Builder enablePendingPurchases() {
            return this;
        }

        @NonNull
        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        @NonNull
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
