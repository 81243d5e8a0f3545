/*
 * Describes the paywall: which item types to offer, display strings for login and registration,
 * and a few top-level keys. parseData loads the data through the base class, then parses the
 * "strings" sub-object into a PaywallStrings helper. The login and registration getters delegate
 * to that helper, so they need parseData to have run. getItems maps the item keys to PaywallType
 * values and drops any key it does not recognise.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

import java.util.ArrayList;

public class PaywallConfiguration extends JsonConfiguration {

    /** Paywall item types **/
    public enum PaywallType {
        LOGIN,
        REGISTRATION,
        SUBSCRIPTIONS,
        BUY;

        /**
         * Maps a configuration key to its type; for example, "sp_paywall_buy" gives BUY. Unknown
         * keys give null, and a null key throws NullPointerException because a String switch calls
         * hashCode on it.
         */
        public static PaywallType fromKey(String key) {
            PaywallType type;
            switch (key) {
                case "sp_paywall_login":
                    type = LOGIN;
                    break;
                case "sp_paywall_registration":
                    type = REGISTRATION;
                    break;
                case "sp_paywall_subscription":
                    type = SUBSCRIPTIONS;
                    break;
                case "sp_paywall_buy":
                    type = BUY;
                    break;
                default:
                    type = null;
            }
            return type;
        }
    }

    /**
     * Null until parseData runs, and the four string getters dereference it.
     */
    private PaywallStrings strings;

    public PaywallConfiguration() {}

    @Override
    public JsonConfiguration setData(String configurationData) {
        return parseData(configurationData);
    }

    public PaywallConfiguration parseData(String configurationData) {
        PaywallConfiguration paywallConfiguration = (PaywallConfiguration) super.setData(configurationData);

        // parse strings parameters
        strings = new PaywallStrings().setData(paywallConfiguration.getStringForKey("strings"));

        return paywallConfiguration;
    }

    /**
     * Defaults to true. A present value that is not a Boolean, such as the text "false", throws
     * ClassCastException, which is logged, so true is still returned.
     */
    boolean isShowsSubscriptionsExpirationDate() {

        boolean value = true;

        if (hasKey("showsSubscriptionsExpirationDate")) {

            try {

                Object obj = getObjectForKey("showsSubscriptionsExpirationDate");
                value = (boolean) obj;

            } catch (ClassCastException cce) {
                cce.printStackTrace();
            }
        }

        return value;
    }

    /**
     * Returns null, not an empty list, when there is no item array; otherwise it keeps array
     * order, so ["sp_paywall_login","other","sp_paywall_buy"] gives [LOGIN, BUY].
     */
    public ArrayList<PaywallType> getItems() {

        ArrayList<PaywallType> paywallTypes = null;

        String[] paywallTypesKeys = getItemsStringsArray();
        if (paywallTypesKeys != null) {

            // Sized to the key count, the most it can hold, since unknown keys are only skipped.
            paywallTypes = new ArrayList<>(paywallTypesKeys.length);

            for (String key : paywallTypesKeys) {

                PaywallType type = PaywallType.fromKey(key);
                if (type != null) {
                    paywallTypes.add(type);
                }
            }
        }
        return paywallTypes;
    }

    /** Strings getters **/
    public String getLoginTitle() { return strings.getLoginTitle(); }
    public String getLoginDescription() { return strings.getLoginDescription(); }
    public String getRegistrationTitle() { return strings.getRegistrationTitle(); }
    public String getRegistrationDescription() { return strings.getRegistrationDescription(); }

    /**
     * Non-static inner class: its getters reach the outer strings field, which parseData sets to
     * this same instance, and look up the key names fixed in the constructor.
     */
    private class PaywallStrings extends JsonConfiguration<PaywallStrings> {

        private String loginTitleKey;
        private String loginDescriptionKey;
        private String registrationTitleKey;
        private String registrationDescriptionKey;

        PaywallStrings() {

            loginTitleKey         = "loginTitle";
            loginDescriptionKey   = "loginDescription";
            registrationTitleKey  = "registrationTitle";
            registrationDescriptionKey = "registrationDescription";
        }

        public String getLoginTitle() {
            return strings.getStringForKey(loginTitleKey);
        }

        public String getLoginDescription() {
            return strings.getStringForKey(loginDescriptionKey);
        }

        public String getRegistrationTitle() {
            return strings.getStringForKey(registrationTitleKey);
        }

        public String getRegistrationDescription() {
            return strings.getStringForKey(registrationDescriptionKey);
        }
    }

    /**
     * These read top-level keys of the paywall object, not the strings sub-object.
     */
    public String getName() {
        return getStringForKey("name");
    }

    public String getTitle() {
        return getStringForKey("title");
    }

    public String getUrl() {
        return getStringForKey("url");
    }

    public String getValue() {
        return getStringForKey("value");
    }
}
