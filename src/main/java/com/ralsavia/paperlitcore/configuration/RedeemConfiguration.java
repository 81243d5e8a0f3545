/*
 * Redeem settings read from JSON: a redeem URL and whether redeeming is limited to logged-in
 * users. The redeem type is not read from the JSON; it is a public field that starts as DEFAULT
 * and changes only through setRedeemType or direct assignment.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

public class RedeemConfiguration extends JsonConfiguration<RedeemConfiguration> {

    public RedeemType redeemType = RedeemType.DEFAULT;

    public String getRedeemUrl() {
        return this.getStringForKey("redeemUrl");
    }

    public Boolean isOnlyForLoggedUser() {
        return this.getBooleanForKey("onlyForLoggedUser");
    }

    public void setRedeemType(final RedeemType redeemType) {
        this.redeemType = redeemType;
    }

    public RedeemType getRedeemType() {
        return redeemType;
    }
}
