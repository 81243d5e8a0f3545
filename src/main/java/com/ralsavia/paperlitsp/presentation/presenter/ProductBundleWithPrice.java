/*
 * Holds a ProductBundle with its Price as an immutable pair with value semantics: equals, hashCode
 * and toString all use both fields, and either field may be null.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.billing.Price;
import com.ralsavia.paperlitcore.domain.ProductBundle;

import java.util.Objects;

public final class ProductBundleWithPrice {

    private final ProductBundle productBundle;
    private final Price price;

    public ProductBundleWithPrice(ProductBundle productBundle, Price price) {
        this.productBundle = productBundle;
        this.price = price;
    }

    /**
     * Returns the value of productBundle.
     */
    public final ProductBundle getProductBundle() {
        return productBundle;
    }

    /**
     * Returns the value of price.
     */
    public final Price getPrice() {
        return price;
    }

    public boolean equals(Object o) {
        // The same reference is equal at once. Otherwise the other object must be this type with
        // both fields equal by Objects.equals, so two null prices match.
        if (this != o) {
            if (o instanceof ProductBundleWithPrice) {
                ProductBundleWithPrice other = (ProductBundleWithPrice)o;
                if (Objects.equals(this.productBundle, other.productBundle) && Objects.equals(this.price, other.price)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        ProductBundle bundle = this.productBundle;
        // Null fields hash as 0, in line with equals treating two nulls as equal.
        int priceHash = 0;
        int bundleHash;
        if (bundle != null) {
            bundleHash = bundle.hashCode();
        } else {
            bundleHash = 0;
        }

        Price price = this.price;
        if (price != null) {
            priceHash = price.hashCode();
        }

        // Example: a bundle hash of 2 and a price hash of 5 give 2 * 31 + 5 = 67.
        return bundleHash * 31 + priceHash;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Produces text such as ProductBundleWithPrice(productBundle=..., price=...), printing
        // null for a missing field.
        builder.append("ProductBundleWithPrice(productBundle=");
        builder.append(this.productBundle);
        builder.append(", price=");
        builder.append(this.price);
        builder.append(")");
        return builder.toString();
    }
}
