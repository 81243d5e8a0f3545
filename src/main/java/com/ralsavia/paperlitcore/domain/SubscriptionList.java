/*
 * Turns a page of the user's subscriptions into Subscription objects, one per item, in the page's
 * order.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

import org.json.JSONArray;

import java.util.ArrayList;

/** A page of the user's subscriptions: {"startIndex","itemsCount","totalItems","items":[...]}. */
public class SubscriptionList extends JsonConfiguration<SubscriptionList> {

    public ArrayList<Subscription> getSubscriptions() {
        ArrayList<Subscription> subscriptions = new ArrayList<>();
        JSONArray array = getItemsJsonArray();
        for (int i = 0; i < array.length(); i++) {
            // Each item is parsed from its text into a new Subscription.
            subscriptions.add(new Subscription().setData(array.optString(i)));
        }
        return subscriptions;
    }
}
