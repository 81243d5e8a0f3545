/*
 * Reads the billing section of the configuration as lookups on the JSON loaded by parseData. Most
 * getters return one string or boolean key as stored. getValueFor reads any key, and getProductFor
 * builds on it to turn a nested product entry into a BillingProduct. getList turns the "items"
 * array into a list, and getRedeemType maps "redeemType" onto the RedeemType enum.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

import java.util.Arrays;
import java.util.List;

/**
 * Billing settings (e.g.)
 * {
 * "enabled":true, "purchaseEnabled":true, "restoreEnabled":true, "inApp":true, "restore":true,
 * "sandbox":false, "url":"String", "items":["sectionLabel"], "<product key>":{...}
 * }
 */
public class BillingConfiguration extends JsonConfiguration<BillingConfiguration> {

    /**
     * Returns whatever setData returns, so a caller can load the section and read from it in one
     * expression.
     */
    public BillingConfiguration parseData(String configurationData) {
        return setData(configurationData);
    }

    public String getInAppTransactionsUrl() {
        return getStringForKey("inAppTransactionsUrl");
    }

    public String getRestoreTransactionsUrl() {
        return getStringForKey("restoreTransactionsUrl");
    }

    public String getToken() {
        return getStringForKey("token");
    }

    public String getPath() {
        return getStringForKey("path");
    }

    public boolean isSandbox() {
        return getBooleanForKey("sandbox");
    }

    public String getSecret() {
        return getStringForKey("secret");
    }

    /** The value kept under any key of this section. */
    public String getValueFor(String key) {
        // The open-ended lookup behind getProductFor, used for product entries whose key is not
        // fixed in this class.
        return getStringForKey(key);
    }

    public String getKey() {
        return getStringForKey("key");
    }

    public String getUrl() {
        return getStringForKey("url");
    }

    public String getUrl2() {
        return getStringForKey("url2");
    }

    public String getProduct() {
        return getStringForKey("product");
    }

    public String getPurchaseUrl() {
        return getStringForKey("purchaseUrl");
    }

    public String getPurchaseValue() {
        return getStringForKey("purchaseValue");
    }

    public String getValue() {
        return getStringForKey("value");
    }

    /** The labels listed under "items". */
    public List<String> getList() {
        // Arrays.asList gives a fixed-size list backed by the array, so calling add or remove on
        // the result throws UnsupportedOperationException.
        return Arrays.asList(getItemsStringsArray());
    }

    public String getName() {
        return getStringForKey("name");
    }

    /** The product kept under the given key, or a product with no data. */
    public BillingProduct getProductFor(String key) {
        // Builds a new BillingProduct on every call from the entry's string form, so changes made
        // to one returned product are not seen by the next call.
        return new BillingProduct().setData(getValueFor(key));
    }

    public String getReaderValue() {
        return getStringForKey("readerValue");
    }

    public String getReaderUrl() {
        return getStringForKey("readerUrl");
    }

    public String getReaderName() {
        return getStringForKey("readerName");
    }

    public String getReaderTitle() {
        return getStringForKey("readerTitle");
    }

    public boolean isPurchaseEnabled() {
        return getBooleanForKey("purchaseEnabled");
    }

    public boolean isRestoreEnabled() {
        return getBooleanForKey("restoreEnabled");
    }

    public boolean isStartupEnabled() {
        return getBooleanForKey("startupEnabled");
    }

    public boolean isStartupFlagged() {
        return getBooleanForKey("startupFlagged");
    }

    /** DEFAULT unless "redeemType" names another. */
    public RedeemType getRedeemType() {
        // valueOf needs the exact, case-sensitive constant name. "redeemType":"DEFAULT" gives
        // DEFAULT, but a name that matches no constant throws IllegalArgumentException instead of
        // falling back.
        return hasKey("redeemType") ? RedeemType.valueOf(getStringForKey("redeemType")) : RedeemType.DEFAULT;
    }

    public String getBillingValue() {
        return getStringForKey("billingValue");
    }

    public Boolean isInApp() {
        return getBooleanForKey("inApp");
    }

    public Boolean isRestore() {
        return getBooleanForKey("restore");
    }
}
