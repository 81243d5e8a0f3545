package com.ralsavia.billing;

/**
 * A product's price in the store: its amount and currency code.
 */
public class Price {

    /**
     * The amount in the currency that currencyCode names, kept as a double.
     */
    private final double amount;
    private final String currencyCode;

    public Price(double amount, String currencyCode) {
        this.amount = amount;
        this.currencyCode = currencyCode;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
