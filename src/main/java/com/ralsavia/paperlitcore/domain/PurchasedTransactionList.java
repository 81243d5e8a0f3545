package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** A page of purchases or subscriptions: {"startIndex","itemsCount","totalItems","items":[...]}. */
public class PurchasedTransactionList extends JsonConfiguration<PurchasedTransactionList> {
}
