/*
 * Wraps a feeds JSON object so it can travel between Android components as a Parcelable. The whole
 * configuration is parcelled as one string, written with toString() and read back through setData.
 * getTemplate digs the template name out of the first feed item.
 */
package com.ralsavia.paperlitcore.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.util.JsonConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RalsaviaFeeds extends JsonConfiguration<RalsaviaFeeds>
        implements Parcelable {

    public static final RalsaviaFeedsCreator CREATOR = new RalsaviaFeedsCreator();

    public RalsaviaFeeds() {
    }

    /**
     * Reading must mirror writeToParcel: one string, passed straight to setData.
     */
    public RalsaviaFeeds(Parcel parcel) {
        this();
        this.setData(parcel.readString());
    }

    public final String getTemplate() {
        try {
            JSONArray itemsJsonArray = getItemsJsonArray();
            // An empty or missing item array gives a null template; the first item must be an
            // object, and it is the only one consulted.
            JSONObject item = (JSONObject) (itemsJsonArray != null && itemsJsonArray.length() > 0 ? itemsJsonArray.get(0) : null);
            // get throws JSONException when "content" is absent, and getString below does the same
            // for a missing "template"; both are rethrown unchecked.
            JSONObject content = (JSONObject) (item != null ? item.get("content") : null);
            String template;
            if (content != null) {
                template = content.getString("template");
            } else {
                template = null;
            }
            // Any template containing "news" is reported as "tutti", so "latest-news" becomes
            // "tutti"; other names pass through unchanged.
            if (template != null && template.contains("news")) {
                return "tutti";
            }
            return template;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(toString());
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The private constructor leaves CREATOR as the only instance, and the Creator methods just
     * forward to the typed helpers.
     */
    public static final class RalsaviaFeedsCreator implements Creator {
        private RalsaviaFeedsCreator() {
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return createFeeds(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return createFeedsArray(size);
        }

        public RalsaviaFeeds createFeeds(Parcel parcel) {
            return new RalsaviaFeeds(parcel);
        }

        public RalsaviaFeeds[] createFeedsArray(int size) {
            return new RalsaviaFeeds[size];
        }
    }
}
