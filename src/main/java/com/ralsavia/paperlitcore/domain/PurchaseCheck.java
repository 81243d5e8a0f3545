/*
 * Decides whether the backend validated a purchase by scanning its items for one whose token and
 * product id both equal the ones given.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

/** The purchases the backend has validated: {"items":[{"purchaseToken","productId"}]}. */
public class PurchaseCheck extends JsonConfiguration<PurchaseCheck> {

    public boolean isPurchaseValid(String purchaseToken, String productId) {
        JSONArray items = getItemsJsonArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Both fields must match within the same item; items that are not JSON objects are
            // skipped.
            if (item != null && item.optString("purchaseToken").equals(purchaseToken)
                    && item.optString("productId").equals(productId)) {
                return true;
            }
        }
        return false;
    }
}
