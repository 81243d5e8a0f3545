/*
 * Bridges a WebView page and native code in both directions. Methods marked @JavascriptInterface
 * are called from page script to cache JSON strings in SharedPreferences, send them back, and
 * report ad and article events to analytics. The other methods push data into the page by calling
 * named page functions. Every outgoing call goes through evaluateJs, with each string argument
 * escaped to sit inside single quotes. ppAnalytics is filled by DependencyInjector in init before
 * any tracking call can use it.
 */
package com.ralsavia.paperlitcore

import android.content.SharedPreferences
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.Gson
import com.ralsavia.paperlitcore.model.ArticleReadData
import com.ralsavia.paperlitcore.model.Template6AdvData
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector
import com.ralsavia.reader.analytics.RalsaviaAnalytics
import com.ralsavia.reader.util.log.Logger

class WebJsInterface(private val sharedPreferences: SharedPreferences, private val webView: WebView) {

    private val gson: Gson = Gson()
    /**
     * Assigned by DependencyInjector.inject during construction; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ppAnalytics: RalsaviaAnalytics

    init {
        DependencyInjector.inject(this)
    }

    @JavascriptInterface
    fun postMessage(msg: String) {
        Logger.log("NewsstandWebJSInterface - postMessage1: $msg")
    }

    @JavascriptInterface
    fun saveJsonToCache(fileName: String, jsonString: String) {
        val editor = sharedPreferences.edit()
        editor.putString(fileName, jsonString)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following requestJsonFromCache already sees the new value.
        editor.apply()
        Logger.log("NewsstandWebJSInterface - saveJsonToCache: fileName= $fileName - jsonString=  $jsonString")
    }

    @JavascriptInterface
    fun requestJsonFromCache(fileName: String, cacheRequestType: String) {
        // A missing key and a stored empty string are treated alike: both lead to the offline
        // message instead of a cache load.
        val encodedJson = sharedPreferences.getString(fileName, "")

        if (encodedJson != null && encodedJson.isNotEmpty()) {
            loadCachedJson(encodedJson, cacheRequestType, fileName)
        } else {
            sendOfflineMessage(cacheRequestType)
        }
    }

    @JavascriptInterface
    fun trackTemplate6AdvImpression(jsonString: String) {
        // The page sends Base64-encoded JSON, and the bytes are decoded as UTF-8 text. Gson
        // returns null for an empty document, and that case is skipped without tracking.
        val decodedString = String(Base64.decode(jsonString, Base64.DEFAULT))
        val advData = gson.fromJson(decodedString, Template6AdvData::class.java)

        if (advData != null) {
            ppAnalytics.trackImpression(advData.id, advData.name, advData.position)
        }
    }

    @JavascriptInterface
    fun trackTemplate6AdvClick(jsonString: String) {
        val decodedString = String(Base64.decode(jsonString, Base64.DEFAULT))
        val advData = gson.fromJson(decodedString, Template6AdvData::class.java)

        if (advData != null) {
            ppAnalytics.trackClick(advData.id, advData.name)
        }
    }

    @JavascriptInterface
    fun trackReadFeaturedArticle(jsonString: String) {
        val decodedString = String(Base64.decode(jsonString, Base64.DEFAULT))
        val readData = gson.fromJson(decodedString, ArticleReadData::class.java)

        if (readData != null) {
            var event = "articleRead"
            // The format is compared in lowercase, so "Featured Article" gives
            // featuredArticleRead; a null or any other format keeps articleRead.
            if (readData.format != null && isFeaturedArticle(readData.format)) {
                event = "featuredArticleRead"
            }

            ppAnalytics.trackRead(event, readData.articleId, readData.articleTitle, readData.format)
        }
    }

    @JavascriptInterface
    fun trackReadMediaArticle(jsonString: String) {
        val decodedString = String(Base64.decode(jsonString, Base64.DEFAULT))
        val readData = gson.fromJson(decodedString, ArticleReadData::class.java)

        if (readData != null) {
            // Unlike the featured path, the event name is taken directly from the payload.
            ppAnalytics.trackRead(readData.eventName, readData.articleId, readData.articleTitle, readData.format)
        }
    }

    /**
     * loadFeed and loadMedia follow the same pattern, each calling its own page function with the
     * escaped data.
     */
    fun loadArticle(encodedData: String) {
        evaluateJs("loadArticleFromNative('${escapeJs(encodedData)}')")
        Logger.log("NewsstandWebJSInterface - loadArticleFromNative(): " + encodedData)
    }

    fun loadFeed(encodedData: String) {
        evaluateJs("loadFeedFromNative('${escapeJs(encodedData)}')")
        Logger.log("NewsstandWebJSInterface - loadFeedFromNative(): " + encodedData)
    }

    fun loadMedia(encodedData: String) {
        evaluateJs("loadMediaFromNative('${escapeJs(encodedData)}')")
        Logger.log("NewsstandWebJSInterface - loadMediaFromNative(): " + encodedData)
    }

    private fun sendOfflineMessage(cacheRequestType: String) {
        val offlineMessage = webView.context.getString(R.string.sp_offline_mesage)
        evaluateJs("noJsonToLoad('${escapeJs(offlineMessage)}', '${escapeJs(cacheRequestType)}')")
        Logger.log("NewsstandWebJSInterface - requestJsonFromCache: noJsonToLoad")
    }

    /**
     * The returned string is the input unchanged; the only caller here ignores it.
     */
    private fun loadCachedJson(encodedJson: String, cacheRequestType: String, fileName: String): String {
        evaluateJs("loadJsonFromCache('${escapeJs(encodedJson)}','${escapeJs(cacheRequestType)}', '${escapeJs(fileName)}')")
        Logger.log("NewsstandWebJSInterface - loadJsonFromCache: fileName = $fileName, cacheRequestType = $cacheRequestType, encodedJson = $encodedJson")
        return encodedJson
    }

    fun updateHistory() {
        evaluateJs("updateHistory()")
        Logger.log("NewsstandWebJSInterface - updateHistory()")
    }

    fun notifyOffline() {
        evaluateJs("appIsOffline()")
        Logger.log("NewsstandWebJSInterface - appIsOffline")
    }

    private fun evaluateJs(js: String) {
        // @JavascriptInterface methods run off the UI thread, so the load is posted to the
        // WebView's thread, where WebView calls must happen.
        webView.post {
            webView.loadUrl("javascript: $js")
        }
    }

    // Makes a value safe to place inside a single-quoted JavaScript string
    private fun escapeJs(value: String): String {
        // Backslashes are doubled first so the ones added for quotes are not doubled again; for
        // example it's becomes it\'s and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
    }

    private fun isFeaturedArticle(format: String): Boolean {
        val lowerCaseFormat = format.lowercase()
        return lowerCaseFormat == "featured article"
    }
}
