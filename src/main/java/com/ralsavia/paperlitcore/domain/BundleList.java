/*
 * Reads a product's bundle list: getCount is the length of "items", and getBundles turns each
 * entry into a ProductBundle in array order.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

import java.util.ArrayList;
import java.util.List;

/** The product bundles offered for a product: {"items":[bundle, ...]}. */
public class BundleList extends JsonConfiguration<BundleList> {

    public int getCount() {
        return getItemsJsonArray().length();
    }

    public List<ProductBundle> getBundles() {
        List<ProductBundle> bundles = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            // The loop bound calls getCount on every pass, which re-reads the items array, and
            // each entry's string form is handed to ProductBundle.fromJson.
            bundles.add(new ProductBundle().fromJson(getItemsJsonArray().optString(i)));
        }
        return bundles;
    }
}
