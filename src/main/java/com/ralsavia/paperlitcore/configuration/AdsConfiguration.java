/*
 * Parses the ads settings object into five slot sub-configurations: sponsor, interstitial, banner,
 * newsstand banners and programmatic. parseData first lets the base class load the whole text. It
 * then reads each slot's sub-object as a string and parses it into its own AdSlotConfiguration, so
 * every slot getter needs that parse to have run. The sponsor, interstitial and banner checks need
 * both a non-empty customerUrl and the enabled flag, while newsstand banners are judged by their
 * filtered URL list. The name, active and value getters read top-level keys directly.
 */
package com.ralsavia.paperlitcore.configuration;

import android.util.Patterns;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonConfiguration;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Ads configuration (e.g.)
 * {"sponsor":{
 *                 "enabled":"true",
 *                 //No more used
 *                 "showSmartMessages":"true",
 *                 "customerUrl":"String",
 *                 //No more used
 *                 "emailServiceAddress":"String"
 *            },
 *            "interstitial":{
 *                 "enabled":"true",
 *                 "customerUrl":"String",
 *                 "refresh":"56",
 *                 //No more used
 *                 "triggers":"NotArchiveScreen,NotButton"
 *            },
 *            //No more used
 *            "close":"true",
 *            "banner":{
 *                 "enabled":"true",
 *                 "customerUrl":"String"
 *            },
 *            "newsstandBanners":{
 *                  "enabled":"true",
 *                  "customerUrls":["url1","url2","url3"]
 *            },
 *            //No more used
 *            "youtube":{
 *                 "enabled":"true",
 *                 "youtubeBaseUrlCustomer":"http://www.youtube.com/watch%3Fv%3D3",
 *                 "youtubeBaseUrlRalsavia":"String"
 *            },
 *            "programmaticAdv":{
 *                  "settingsFileUrl":""
 *           }
 *}
 */
public class AdsConfiguration extends JsonConfiguration {

    /**
     * The slot fields stay null until parseData runs, and every slot getter dereferences one, so
     * calling those getters before setData throws NullPointerException.
     */
    private AdSlotConfiguration sponsor;
    private AdSlotConfiguration interstitial;
    private AdSlotConfiguration banner;
    private AdSlotConfiguration newsstandBanners;
    private AdSlotConfiguration programmaticAdv;

    /**
     * Routes the base entry point through parseData so the slots are rebuilt whenever data is
     * loaded through setData.
     */
    @Override
    public JsonConfiguration setData(String configurationData) {
        return parseData(configurationData);
    }

    public AdsConfiguration parseData(String configurationData) {

        // The base parse must come first because the getStringForKey calls below read from the
        // data it has just loaded; the cast expects the base to return an instance of this class.
        AdsConfiguration adsConfiguration = (AdsConfiguration) super.setData(configurationData);

        sponsor = createAdConfig(getStringForKey("sponsor"));

        interstitial = createAdConfig(getStringForKey("interstitial"));

        banner = createAdConfig(getStringForKey("banner"));

        newsstandBanners = createAdConfig(getStringForKey("newsstandBanners"));

        programmaticAdv = createAdConfig(getStringForKey("programmaticAdv"));

        return adsConfiguration;
    }

    /**
     * Each call makes a fresh slot object; the generic parameter makes setData return the slot
     * type itself, so no cast is needed.
     */
    private AdSlotConfiguration createAdConfig(String configurationData) {

        return new AdSlotConfiguration().setData(configurationData);
    }

    public String getSponsorCustomerUrl() {

        return sponsor.getStringForKey("customerUrl");
    }

    public boolean isSponsorEnabled() {

        // The URL check runs first; "enabled" counts as true or "true", and absent means false.
        return (!StringUtils.isEmpty(getSponsorCustomerUrl())
                && sponsor.getBooleanForKey("enabled"));
    }

    public String getInterstitialCustomerUrl() {

        return interstitial.getStringForKey("customerUrl");
    }

    /**
     * Same rule as the sponsor check: an empty customerUrl turns the interstitial off whatever its
     * enabled flag says.
     */
    public boolean isInterstitialEnabled() {

        return (!StringUtils.isEmpty(getInterstitialCustomerUrl())
                && interstitial.getBooleanForKey("enabled"));
    }

    /**
     * Returned as text, such as "56" in the sample above, and not parsed into a number here.
     */
    public String getInterstitialRefresh() {

        return interstitial.getStringForKey("refresh");
    }

    /**
     * The programmatic slot only supplies this URL; no enabled check exists for it.
     */
    public String getSettingsFileUrl() {
        return programmaticAdv.getStringForKey("settingsFileUrl");
    }

    public String getBannerCustomerUrl() {

        return banner.getStringForKey("customerUrl");
    }

    public boolean isBannerEnabled() {

        return (!StringUtils.isEmpty(getBannerCustomerUrl())
                && banner.getBooleanForKey("enabled"));
    }

    /**
     * getNewsstandCustomerUrls rebuilds and validates the whole list on each call to this check.
     */
    public boolean isNewsstandBannersEnabled() {

        // An absent "enabled" means false; the URL list must still hold at least one valid entry.
        return newsstandBanners.hasData()
                && newsstandBanners.getBooleanForKey("enabled")
                && getNewsstandCustomerUrls().size() > 0;
    }

    /**
     * Builds a new list on every call from the customerUrls array; a missing or non-array value
     * gives an empty list, never null.
     */
    public ArrayList<String> getNewsstandCustomerUrls() {

        ArrayList<String> customerUrls = new ArrayList<>();

        Object customerUrlsValue = newsstandBanners.getObjectForKey("customerUrls");
        if (customerUrlsValue != null
                && customerUrlsValue instanceof JSONArray) {

            int size = ((JSONArray) customerUrlsValue).length();
            for (int i = 0; i < size; i++) {

                try {

                    // A non-string entry throws ClassCastException, which is caught below together
                    // with JSONException, so only that entry is dropped and the loop goes on.
                    String urlStr = (String) ((JSONArray) customerUrlsValue).get(i);

                    // Blank entries are skipped; for "   ", removing the spaces leaves length 0.
                    if (!StringUtils.isEmpty(urlStr)
                            && urlStr.replace(" ", "").length() > 0) {

                        // Only the trimmed form is matched and stored, so surrounding spaces never
                        // reach callers.
                        urlStr = urlStr.trim();

                        Matcher m = Patterns.WEB_URL.matcher(urlStr);
                        // matches() needs the whole string to fit WEB_URL, so text with extra
                        // words around a URL is rejected rather than partly accepted.
                        if (m.matches()) {
                            customerUrls.add(urlStr);
                        }
                    }
                } catch (JSONException | ClassCastException je) {

                    je.printStackTrace();
                }
            }
        }

        return customerUrls;
    }

    /**
     * These read top-level keys of the ads object, not any slot.
     */
    public String getName() {
        return getStringForKey("name");
    }

    public boolean isActive() {
        return getBooleanForKey("active");
    }

    public String getValue() {
        return getStringForKey("value");
    }

    /**
     * Empty subclass: each slot is a separate JsonConfiguration typed to itself, holding one
     * slot's sub-object.
     */
    private class AdSlotConfiguration extends JsonConfiguration<AdSlotConfiguration> {

        public AdSlotConfiguration() {
        }
    }
}
