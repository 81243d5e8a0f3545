package com.ralsavia.paperlitcore.domain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * The signed-in account: {"account":{...},"appAccount":{...},"hasBillingPurchase":bool}, or no
 * data when nobody is signed in. The one from getInstance is kept on the device: each change is
 * saved and broadcast ("AppAccountList.updateAppAccount").
 */
public class AccountDomain extends JsonConfiguration<AccountDomain> {

    private Context context;

    /** The account stored on the device. */
    public static AccountDomain getInstance(Context context) {
        // setData runs here while context is still null, so reading the stored account neither
        // saves nor broadcasts it again.
        AccountDomain stored = new AccountDomain().setData(preferences(context).getString("account", null));
        // From here on each setData on this instance is saved and broadcast. Instances made with
        // new never are.
        stored.context = context.getApplicationContext();
        return stored;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("AccountDomain", Context.MODE_PRIVATE);
    }

    @Override
    public AccountDomain setData(String json) {
        super.setData(json);
        if (context != null) {
            // Writing a null value removes the key, so an account with no data leaves nothing
            // stored. commit writes at once, before the broadcast, so receivers reading
            // getInstance see the new value.
            preferences(context).edit().putString("account", hasData() ? getDataAsJsonObject().toString() : null).commit();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AppAccountList.updateAppAccount"));
        }
        return this;
    }

    /** The account, or null when there is none. */
    public Account getAccount() {
        // Returns null when the "account" key is missing, so callers must check for null.
        return hasKey("account") ? new Account().setData(getStringForKey("account")) : null;
    }

    /** Tells whether nobody is signed in. */
    public static boolean isLoggedOut(AccountDomain accountDomain) {
        // A null domain also counts as logged out.
        return accountDomain == null || accountDomain.getAccount() == null;
    }

    /** Tells whether the app holds an account of its own (beside the SSO one). */
    public static boolean hasAppAccount(AccountDomain accountDomain) {
        return accountDomain != null && accountDomain.hasKey("appAccount");
    }

    /** Tells whether the account has purchases made through the store's billing. */
    public boolean hasBillingPurchase() {
        return getBooleanForKey("hasBillingPurchase");
    }

    /** Forgets the account. */
    public void invalidate() {
        // On an instance from getInstance this also deletes the stored account and broadcasts the
        // change.
        setData((String) null);
    }
}
