package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** A page of transactions: {"startIndex","itemsCount","totalItems","items":[...]}. */
public class TransactionsPage extends JsonConfiguration<TransactionsPage> {
}
