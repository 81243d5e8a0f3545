/*
 * Reports the device's connection type from ConnectivityManager and the operator name from
 * TelephonyManager, both through the stored context. A missing service or value becomes "none" or
 * "" rather than null.
 */
package com.ralsavia.reader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

/** The device's network: its type and operator. */
public class NetworkInfo {

    private final Context context;

    public NetworkInfo(Context context) {
        this.context = context;
    }

    /** "wifi", "mobile", "other" or "none". */
    public String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = manager == null ? null : manager.getActiveNetworkInfo();
        // With no active network, or one that is not connected, the result is "none" before the
        // type is read.
        if (active == null || !active.isConnected()) {
            return "none";
        }
        int type = active.getType();
        // Any connected type other than wifi or mobile, for example ethernet, gives "other".
        return type == ConnectivityManager.TYPE_WIFI ? "wifi" : type == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    /** The mobile operator's name, "" without one. */
    public String getNetworkOperator() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getNetworkOperatorName();
        return operator == null ? "" : operator;
    }
}
