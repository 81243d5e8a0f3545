/*
 * Stands in for the marketing SDK's entry point (no registry serves it): the device id it gives
 * the app is a random id made on first use and kept in the app's preferences.
 */
package com.ad4screen.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class A4S {

    /** The answer of a lookup. */
    public interface Callback<T> {
        void onResult(T result);

        void onError(int code, String message);
    }

    private final SharedPreferences preferences;

    private A4S(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("A4S", Context.MODE_PRIVATE);
    }

    public static A4S get(Context context) {
        return new A4S(context);
    }

    /** Answers the SDK's id of this device. */
    public void getA4SId(Callback<String> callback) {
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        callback.onResult(id);
    }
}
