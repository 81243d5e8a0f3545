package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * One product of the billing settings, as JSON.
 */
public class BillingProduct extends JsonConfiguration<BillingProduct> {
}
