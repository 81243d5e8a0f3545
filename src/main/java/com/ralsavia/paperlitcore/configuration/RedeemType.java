/*
 * Two redeem kinds, where DEFAULT is the one RedeemConfiguration starts with.
 */
package com.ralsavia.paperlitcore.configuration;

public enum RedeemType {
    DEFAULT,
    DPM_PROMO_CODE
}
