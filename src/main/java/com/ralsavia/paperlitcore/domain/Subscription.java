package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** A user's subscription: {"id","productId","name","validUntil"}. */
public class Subscription extends JsonConfiguration<Subscription> {
}
