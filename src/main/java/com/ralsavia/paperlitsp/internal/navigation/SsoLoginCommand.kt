/*
 * Turns the deep link's query fields into a JSON login request and passes it to the navigator's
 * login. The build step splits the query map into loginType, credentials and a free-form info
 * object, then adds the device ID and a payload. When analytics is enabled, the login first waits
 * for the Accengage device ID lookup, and that ID is added to info.
 */
package com.ralsavia.paperlitsp.internal.navigation

import androidx.fragment.app.FragmentActivity
import com.ad4screen.sdk.A4S
import com.ralsavia.paperlitcore.identity.DeviceIdProvider
import com.ralsavia.reader.util.log.Logger
import java.net.URLDecoder
import org.json.JSONObject

/**
 * Deeplink command used to trigger a login with sso.
 */
internal class SsoLoginCommand(
    activity: FragmentActivity,
    url: String
) : BaseLoginCommand(activity, url) {

    //region DeepLinkAction

    override fun execute() {
        val jsonObject = buildLoginData()
        // Either branch ends in navigator.login with the same object; the analytics branch only
        // delays it until the ID callback fires.
        if (configuration.isAnalyticsEnabled) sendLogin(jsonObject) else navigator.login(jsonObject)
    }
    //endregion

    fun sendLogin(bodyData: JSONObject) {
        val a4s = A4S.get(context)
        // Login proceeds once the device ID lookup ends; on error without the ID.
        a4s.getA4SId(object : A4S.Callback<String> {
            override fun onResult(result: String?) {
                Logger.info("SSOLoginCommand: the accengage device ID is $result")
                // The "info" key is always set by buildLoginData, and the ID is written into it in
                // place, so bodyData carries it to login.
                val info = bodyData["info"] as JSONObject
                info.put("accengageDeviceId", result)
                navigator.login(bodyData)
            }

            override fun onError(code: Int, message: String?) {
                Logger.info("SSOLoginCommand: accengage device Id error")
                navigator.login(bodyData)

            }
        })
    }

    private fun buildLoginData(): JSONObject {
        val jsonObject = JSONObject()
        // The helpers remove the keys they use from this shared map, so the call order decides
        // what each later step sees.
        val map = actionFieldsFromQuery
        putLoginType(jsonObject, map)
        putCredentials(jsonObject, map)
        putInfo(jsonObject, map)
        putDeviceId(jsonObject)
        putPayload(jsonObject)
        return jsonObject
    }

    private fun putLoginType(jsonObject: JSONObject, map: MutableMap<String, String>) {
        // Only loginType is URL-decoded; username and password are stored as received.
        jsonObject.put("loginType", URLDecoder.decode(map.remove("loginType"), "UTF-8"))
    }

    private fun putCredentials(jsonObject: JSONObject, map: MutableMap<String, String>) {
        val credentials = JSONObject()
        credentials.put("username", map.remove("username"))
        credentials.put("password", map.remove("password"))
        jsonObject.put("credentials", credentials)
    }

    private fun putInfo(jsonObject: JSONObject, map: MutableMap<String, String>) {
        val info = JSONObject()
        // By now loginType, username and password are gone, so ?loginType=sso&username=a&lang=en
        // gives info {"lang":"en"}.
        map.keys.forEach {
            info.put(it, map[it])
        }
        jsonObject.put("info", info)
    }

    private fun putDeviceId(jsonObject: JSONObject) {
        jsonObject.put("deviceId", DeviceIdProvider.getInstance().deviceId)
    }

    private fun putPayload(jsonObject: JSONObject) {
        val payload = JSONObject()
        payload.put("deviceId", DeviceIdProvider.getInstance().deviceId)
        val application = activity.applicationContext
        payload.put("bundleId", application.packageManager.getPackageInfo(application.packageName, 0).packageName)
        jsonObject.put("payload", payload)
    }
}
