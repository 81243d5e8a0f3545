/*
 * Holds project-level settings such as the project id, session token URLs, an app id, API tokens
 * and the main configuration URL. Most getters read one key on demand, and many are
 * package-private, so only classes in this package can reach them. The project id can be
 * overridden in memory, since a non-empty value passed to setProjectId wins over the JSON. The
 * session token and bundle id live only in fields set by callers.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Project data (e.g.)
 * {
 *      "projectId":"String",
 *      "sessionTokenRevokeUrl":"String",
 *      "sessionTokenRequestUrl":"String",
 *      "oneSignalAppId": "OneSignal App ID",
 *      "apiTokens":"...",
 *      "isAppPreviewer":"true",
 *      "configurationUrl":"http://...../app.cfg"
 * }
 */
public class ProjectConfiguration extends JsonConfiguration<ProjectConfiguration> {

    /**
     * Override for the JSON projectId; it starts null, so the JSON value is used until something
     * sets it.
     */
    private String projectId;
    private String sessionToken;
    private String bundleId;

    @SuppressWarnings("unused")
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {

        // The in-memory value takes precedence, and null or empty falls through to the "projectId"
        // key; after setProjectId(""), for example, the JSON value is returned.
        if (!StringUtils.isEmpty(projectId)) {

            return projectId;
        }
        return getStringForKey("projectId");
    }

    void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    String getSessionTokenRevokeUrl() {
        return getStringForKey("sessionTokenRevokeUrl");
    }

    String getApiTokens() {
        return getStringForKey("apiTokens");
    }

    boolean isAppPreviewer() {

        Object value = getObjectForKey("isAppPreviewer");
        // Absent means false; the flag may be given as true or as the text "true".
        return value != null && Boolean.parseBoolean(value.toString());
    }

    String getSessionTokenRequestUrl() {
        return getStringForKey("sessionTokenRequestUrl");
    }

    /**
     * Return main configuration URL (app.cfg).
     *
     * @return URL for retrieving main application configuration
     */
    String getConfigurationUrl(){
        return getStringForKey("configurationUrl");
    }

    String getOneSignalAppId() {
        return getStringForKey("oneSignalAppId");
    }

    public String getTitle() {
        return getStringForKey("title");
    }

    public String getSubtitle() {
        return getStringForKey("subtitle");
    }

    public String getName() {
        return getStringForKey("name");
    }

    public String getId() {
        return getStringForKey("id");
    }

    public String getNewsstandTitle() {
        return getStringForKey("newsstandTitle");
    }

    public String getNewsstandSubtitle() {
        return getStringForKey("newsstandSubtitle");
    }

    void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }
}
