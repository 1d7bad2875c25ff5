// Stand-in for the Google Play Billing product details (com.android.billingclient.api.ProductDetails).
// The billing stand-in never offers a product, so no instance is ever handed to the app.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public final class ProductDetails {

    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }
}
