/*
 * Wraps the catalog settings: endpoint URLs for issues, publications, pages, search and stores,
 * plus feature flags and a list of template names. parseData lets the base class load the text,
 * then rebuilds the templates list from the "templates" array so it always matches the latest
 * parse. Most getters read one key on demand. The issue-preview and hide-price flags accept only
 * real JSON booleans and otherwise fall back to fixed defaults. The multimedia labels are parsed
 * into a new MultimediaLabelsConfiguration on each request.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Catalog configuration (e.g.)
 * {
 * "issuesUrl":"String",
 * <p>
 * //["articles", "normal"]
 * "templates":[JSONArray],
 * "issuePreviewEnabled":"true",
 * "issuesPagesUrl":"String",
 * "issueVariantPagesUrl":"String"
 * }
 */
public class CatalogConfiguration extends JsonConfiguration {

    /**
     * The templates of the last parse.
     */
    private ArrayList<String> templates = new ArrayList<>();

    /**
     * Routes the base entry point through parseData so templates are rebuilt however the data is
     * loaded.
     */
    @Override
    public JsonConfiguration setData(String configurationData) {
        return parseData(configurationData);
    }

    @SuppressWarnings("WeakerAccess")
    public CatalogConfiguration parseData(String configurationData) {

        // The base parse runs first so that getObjectForKey below reads the new data.
        CatalogConfiguration catalogConfiguration = (CatalogConfiguration) super.setData(configurationData);

        // Cleared before refilling so a re-parse replaces the list instead of appending; if the
        // new data has no usable array, the list ends up empty.
        templates.clear();
        Object templatesOb = getObjectForKey("templates");

        // Only a JSON array is read; a plain string or any other type leaves the list empty.
        if (templatesOb != null
                && !StringUtils.isEmpty(templatesOb.toString())
                && templatesOb instanceof JSONArray) {

            JSONArray jsonArray = (JSONArray) templatesOb;

            for (int i = 0; i < jsonArray.length(); i++) {

                try {

                    // An entry that getString rejects is logged and skipped while later entries
                    // are still added, so the list keeps array order minus the failures.
                    String template = jsonArray.getString(i);

                    templates.add(template);
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }

        return catalogConfiguration;
    }

    /**
     * Returns the live field, not a copy: the next parse clears it in place, and changes made by
     * callers alter it.
     */
    public List<String> getTemplates() {
        return templates;
    }

    /**
     * Defaults to true and only a JSON Boolean overrides it, so "issuePreviewEnabled":"false"
     * given as a quoted string is ignored and true is returned.
     */
    public boolean isIssuePreviewEnabled() {

        boolean issuePreviewEnabled = true;

        Object issuePreviewEnabledOb = getObjectForKey("issuePreviewEnabled");

        if (issuePreviewEnabledOb != null
                && issuePreviewEnabledOb instanceof Boolean) {

            issuePreviewEnabled = (boolean) issuePreviewEnabledOb;
        }

        return issuePreviewEnabled;
    }

    public String getIssuesUrl() {
        return getStringForKey("issuesUrl");
    }

    public String getPublicationsUrl() {
        return getStringForKey("publicationsUrl");
    }

    public String getPublicationsCategoriesUrl() {
        return getStringForKey("publicationsCategoriesUrl");
    }

    public String getIssuesPagesUrl() {
        return getStringForKey("issuesPagesUrl");
    }

    public String getIssueVariantPagesUrl() {
        return getStringForKey("issueVariantPagesUrl");
    }

    public String getVariantAssetsUrl() {
        return getStringForKey("variantAssetsUrl");
    }

    /**
     * Defaults to false, under the same rule that only an actual Boolean value counts.
     */
    public boolean isHidesIssuePrice() {

        boolean hidesIssuePrice = false;
        Object hidesIssuePriceOb = getObjectForKey("hidesIssuePrice");
        if (hidesIssuePriceOb != null
                && hidesIssuePriceOb instanceof Boolean) {

            hidesIssuePrice = (boolean) hidesIssuePriceOb;
        }
        return hidesIssuePrice;
    }

    /**
     * Get a URL for calling the search api.
     *
     * @return url for calling the search API
     */
    public String getSearchUrl() {
        return getStringForKey("searchUrl");
    }

    /**
     * Needs both the key and a non-empty value; a key present with an empty string gives false.
     */
    public boolean hasIssueDownloadAuthorization() {

        return (hasKey("issueDownloadAuthorization")
                && !StringUtils.isEmpty(getStringForKey("issueDownloadAuthorization")));
    }

    public String getIssueDownloadAuthorization() {
        return getStringForKey("issueDownloadAuthorization");
    }

    /**
     * Configuration for the "my issues" url
     *
     * @return "my issues" url
     */
    public String getMyIssuesUrl(){
        return getStringForKey("myIssuesUrl");
    }

    public String getWebStoreUrl(){
        return getStringForKey("webStoreUrl");
    }

    /**
     * Configuration for "Multimedia contents" categories
     *
     * @return multimedia labels configuration
     */
    public MultimediaLabelsConfiguration getMultimediaContentsLabels() {
        // An absent key gives null; otherwise a new object is parsed on every call, and malformed
        // label JSON comes out as a JSONException thrown unchecked by
        // MultimediaLabelsConfiguration.
        if(hasKey("multimediaContentsLabels")) {
            MultimediaLabelsConfiguration config = new MultimediaLabelsConfiguration();
            config.parseData(this.getStringForKey("multimediaContentsLabels"));
            return config;
        }
        return null;
    }

    /**
     * This getter and the ones that follow read top-level keys directly and add no defaults of
     * their own.
     */
    public boolean isPaid() {
        return getBooleanForKey("paid");
    }

    public boolean isFree() {
        return getBooleanForKey("free");
    }

    public String getPrice() {
        return getStringForKey("price");
    }

    public String getProduct() {
        return getStringForKey("product");
    }

    public String getTag() {
        return getStringForKey("tag");
    }

    public String getGroup() {
        return getStringForKey("group");
    }

    public String getLabel() {
        return getStringForKey("label");
    }

    public String getValue() {
        return getStringForKey("value");
    }

    public String getCode() {
        return getStringForKey("code");
    }

    /** The strings listed under "items". */
    public List<String> getItems() {
        // Arrays.asList gives a fixed-size view of the array, so add or remove on the result
        // throws UnsupportedOperationException.
        return Arrays.asList(getItemsStringsArray());
    }

    public boolean isFeatureEnabled() {
        return getBooleanForKey("featureEnabled");
    }

    public String getFeatureValue() {
        return getStringForKey("featureValue");
    }

    public String getKey() {
        return getStringForKey("key");
    }

    public String getName() {
        return getStringForKey("name");
    }
}
