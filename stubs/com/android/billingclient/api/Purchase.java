// Stand-in for the Google Play Billing purchase (com.android.billingclient.api.Purchase).
// Constructors are package-private: only test code in this package can create a purchase.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Purchase {

    private final List<String> products;
    private final int purchaseState;
    private final boolean acknowledged;
    private final String purchaseToken;

    /** Test-only: a purchase of the given products. */
    Purchase(List<String> products, int purchaseState, boolean acknowledged, String purchaseToken) {
        this.products = Collections.unmodifiableList(new ArrayList<String>(products));
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.purchaseToken = purchaseToken;
    }

    /** Test-only: a PURCHASED, acknowledged purchase of one product. */
    Purchase(String productId) {
        this(Collections.singletonList(productId), PurchaseState.PURCHASED, true, "test-token-" + productId);
    }

    @NonNull
    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @NonNull
    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return "Purchase{products=" + products + ", purchaseState=" + purchaseState
                + ", acknowledged=" + acknowledged + ", purchaseToken=" + purchaseToken + "}";
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
