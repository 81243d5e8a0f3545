/*
 * Describes one toolbar command (its enabled flag, title, URL and icon URL) and makes it
 * Parcelable. writeToParcel stores the four values in a fixed order. The Parcel constructor reads
 * them back in that same order, rebuilds a JSON object and feeds it to setData, so both sides must
 * change together.
 */
package com.ralsavia.paperlitcore.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.util.JsonConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration for a Command to be inserted in the toolbar
 * <p>
 * Command data
 * {
 * "isEnabled":booleano
 * "title":"String"
 * "url":"String"
 * "iconUrl":"String"
 * }
 */
public class ToolbarCommand extends JsonConfiguration<ToolbarCommand> implements Parcelable {

    public static final Parcelable.Creator<ToolbarCommand> CREATOR = new Parcelable.Creator() {
        public ToolbarCommand createFromParcel(Parcel parcel) {
            return new ToolbarCommand(parcel);
        }

        public ToolbarCommand[] newArray(int size) {
            return new ToolbarCommand[size];
        }

    };

    public ToolbarCommand() {
    }

    /**
     * The value must be a JSON Boolean, because a quoted "true" makes the cast throw
     * ClassCastException; no data or no key gives false.
     */
    @Override
    public boolean isEnabled() {
        if (hasData()) {
            Object enabledObj = getObjectForKey("isEnabled");
            if (enabledObj != null) {
                return (boolean) enabledObj;
            }
        }
        return false;
    }

    public String getUrl() {
        return getStringForKey("url");
    }

    public String getIconUrl() {
        return getStringForKey("iconUrl");
    }

    public String getTitle() {
        return getStringForKey("title");
    }

    public ToolbarCommand(Parcel parcel){
        readFromParcel(parcel);
    }

    private void readFromParcel(Parcel parcel){
        try {
            JSONObject json = new JSONObject();
            // Read order must match writeToParcel: the enabled byte first, then title, url and
            // iconUrl.
            json.put("isEnabled", parcel.readByte() != 0);
            // A null string read from the parcel makes put remove the key, so the matching getter
            // later sees an absent key.
            json.put("title", parcel.readString());
            json.put("url", parcel.readString());
            json.put("iconUrl", parcel.readString());

            setData(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte)(isEnabled() ? 1 : 0));
        parcel.writeString(getTitle());
        parcel.writeString(getUrl());
        parcel.writeString(getIconUrl());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
