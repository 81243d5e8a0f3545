/*
 * Holds one process-wide JSON object of device, app, locale and display facts, built once by
 * create and read through getInstance. create fills the fixed keys. It also asks DeviceIdProvider
 * for the device id, whose callback writes the id keys into the same object. buildFullState
 * serializes this object into a fresh JSONObject and adds values that can change between calls:
 * time, screen size, network, device id, platform id and, with an account, its id. putSafely,
 * removeValue and setBundleId edit the shared object afterwards.
 */
package com.ralsavia.reader;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.domain.Account;
import com.ralsavia.paperlitcore.domain.AccountDomain;
import com.ralsavia.paperlitcore.identity.DeviceIdProvider;
import com.ralsavia.reader.util.ExtendedJSONObject;
import com.ralsavia.reader.util.CommonUtils;
import com.ralsavia.reader.util.log.Assertions;
import com.ralsavia.reader.util.log.Logger;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationState extends ExtendedJSONObject {

    /**
     * Set by the private constructor itself, so it is non-null as soon as any instance has been
     * built.
     */
    private static ApplicationState instance;

    private final NetworkInfo networkInfo;
    private final Application application;
    private final RalsaviaConfiguration config;
    private final AccountDomain domain;

    private ApplicationState(Application application, RalsaviaConfiguration ralsaviaConfiguration, AccountDomain domain) {
        super();
        this.application = application;
        // Publishes itself as the singleton before create has written any key.
        ApplicationState.instance = this;
        networkInfo = new NetworkInfo(application.getApplicationContext());
        config = ralsaviaConfiguration;
        this.domain = domain;
    }

    /**
     * Synchronized on the class so concurrent first calls build one instance; any later call
     * returns that instance and ignores its arguments.
     */
    public static synchronized ApplicationState create(Application application, DisplayMetrics displayMetrics, Display display,
                                                       RalsaviaConfiguration ralsaviaConfiguration, AccountDomain accountDomain) {
        if (instance == null) {
            ApplicationState state = new ApplicationState(application, ralsaviaConfiguration, accountDomain);
            // A JSONException stops filling at the failing key, but the instance stays set and is
            // returned with the keys written so far.
            try {
                String deviceClass;
                putTrackingIds(state);

                state.put("drm", "v2");
                state.put("name", "");
                state.put("systemName", "Android");
                state.put("systemVersion", Build.VERSION.RELEASE);
                state.put("model", Build.MODEL);
                state.put("deviceBrand", Build.BRAND);
                state.put("deviceModel", Build.MODEL);
                String text = "deviceType";
                String deviceType = CommonUtils.getDisplayType(application) == com.ralsavia.reader.display.DisplayType.DISPLAY_PHONE ? "phone" : "tablet";
                state.put(text, deviceType);
                state.put("manufacturer", Build.MANUFACTURER);
                state.put("fingerprint", Build.FINGERPRINT);
                PackageInfo packageInfo = CommonUtils.getPackageInfo(application);
                Assertions.assertNotNull(packageInfo);

                if (packageInfo != null) {
                    state.put("bundleId", packageInfo.packageName);
                    state.put("bundleIdStore", packageInfo.packageName);
                    state.put("bundleVersion", packageInfo.versionName);
                    state.put("bundleCode", Integer.toString(packageInfo.versionCode));
                }

                state.put("bundleName",application.getString(R.string.app_name));
                state.put("language", Locale.getDefault().getLanguage());
                state.put("timeZone", TimeZone.getDefault().getDisplayName() + " (" + TimeZone.getDefault().getID() + ")");
                state.put("folioVersion", "29.0.0");
                state.put("screenDpi", String.valueOf(displayMetrics.densityDpi));
                // The shorter screen side divided by density gives inches; e.g. 1080x1920 at 480
                // dpi gives 1080 / 480 = 2.25.
                float maxDimension = ((float) Math.min(display.getWidth(), display.getHeight())) / ((float) displayMetrics.densityDpi);
                // The "###" pattern prints no fraction digits, so 2.25 becomes 225.0 and then
                // "225".
                state.put("screenScale", new DecimalFormat("###").format((double) (100.0f * maxDimension)));
                state.put("email", "");

                // Uses the same phone or tablet test as deviceType, so deviceClass and target
                // always match it.
                if (CommonUtils.getDisplayType(application) == com.ralsavia.reader.display.DisplayType.DISPLAY_PHONE) {
                    deviceClass = "phone";
                } else {
                    deviceClass = "tablet";
                }

                state.put("deviceClass", deviceClass);
                state.put("target", deviceClass);
                // WebSettings.getDefaultUserAgent needs API 17, above JELLY_BEAN; older versions
                // read the agent from a new WebView.
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    text = WebSettings.getDefaultUserAgent(application);
                } else {
                    text = new WebView(application).getSettings().getUserAgentString();
                }
                // Appends "(compatible; Newsdesk)/", the app name and the version name to the
                // platform user agent, in that order with no separator between name and version.
                state.put("webViewUserAgent", ((text + "(compatible; Newsdesk)/") + application.getString(R.string.app_name)) + packageInfo.versionName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    // The ids start empty and are filled in once the device id provider answers.
    private static void putTrackingIds(ApplicationState state) throws JSONException {
        state.put("uniqueIdentifier", null);
        state.put("deviceId", null);
        state.put("hash", CommonUtils.computeHash(null));
        // The callback captures state, so whenever the provider answers it rewrites the id and
        // hash keys on the shared object.
        DeviceIdProvider.getInstance().requestDeviceId(new DeviceIdProvider.Callback() {
            @Override
            public void onDeviceId(String deviceId) {
                try {
                    state.put("uniqueIdentifier", deviceId);
                    state.put("deviceId", deviceId);
                    state.put("hash", CommonUtils.computeHash(deviceId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult(boolean error, String msg, String firebaseInstalationId) {
            }
        });
    }

    /**
     * A missing key gives an empty string instead of an exception; getString converts a non-string
     * value to text.
     */
    public static String getStringOrEmpty(JSONObject state, String key) {
        try {
            return state.getString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public String toString() {
        // If the parent serialization yields null, the keys are rebuilt through toMap into a fresh
        // JSONObject; if that throws too, null is returned.
        String result = super.toString();
        if (result == null) {
            try {
                Map stateMap = toMap();
                Log.w("Newsdesk", "PPApplicationState.toString - super.toString returns null, trying to recover.\ncurrent state:\n" + stateMap.toString());
                return new JSONObject(stateMap).toString();
            } catch (JSONException e) {
                Log.w("Newsdesk", "PPApplicationState.toString - super.toString returns null, recover fails.");
                return result;
            }
        }
        return result;
    }

    /**
     * Returns a copy, so the keys added here never reach the shared object.
     */
    public JSONObject buildFullState() {
        String json = toString();
        Assertions.assertNotNull("The state is corrupted. Number of state elements: " +
                        this.length() + "\n" + " keys: " +
                        this.names(), json);

        JSONObject state = null;
        try {
            // Parsing the serialized text yields an independent object; a parse failure leaves
            // state null and null is returned.
            state = new JSONObject(json);
            state.put("timestamp", Long.toString(System.currentTimeMillis()));

            WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Read from the current display on every call, so the values follow its present size
            // rather than the size at create time.
            state.put("screenWidth", Integer.toString(display.getWidth()));
            state.put("screenHeight", Integer.toString(display.getHeight()));
            state.put("networkType", networkInfo.getNetworkType());
            state.put("networkOperator", networkInfo.getNetworkOperator());

            // Takes the provider's current id, which overrides the stored id keys only in this
            // copy.
            String deviceId = DeviceIdProvider.getInstance().getDeviceId();
            state.put("uniqueIdentifier", deviceId);
            state.put("deviceId", deviceId);
            state.put("projectId", config.getPlatformId());

            Account account = domain.getAccount();
            // ralsaviaId is added only when an account exists.
            if (account != null) {
                state.put("ralsaviaId", account.getRalsaviaId());
            }

        } catch (JSONException e) {
            // A failure after parsing returns the copy with the keys put so far.
            Logger.e("unable to return the full state " + e.getMessage());
        }
        return state;
    }

    public static ApplicationState getInstance() {
        return instance;
    }

    /**
     * A JSONException is printed and swallowed, leaving the key as it was.
     */
    public void putSafely(String key, Object value) {
        try {
            this.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value that was removed, or null when the key was absent.
     */
    public Object removeValue(String key) {
        return this.remove(key);
    }

    /**
     * Overrides the bundleId written at creation from the package name; bundleIdStore keeps its
     * original value.
     */
    public void setBundleId(String bundleId) {
        putSafely("bundleId", bundleId);
    }
}
