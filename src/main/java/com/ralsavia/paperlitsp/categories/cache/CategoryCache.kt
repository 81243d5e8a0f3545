/*
 * Keeps the publication category list in memory and in shared preferences, and reports it to a
 * single listener. loadCategories first hands over any cached list, taken from memory or else from
 * preferences. It then always starts a request through CategoriesLoader, whose result comes back
 * to onCategoriesLoaded. That callback tells the listener whether the list is new or changed, then
 * stores it as Base64-encoded JSON for later reads.
 */
package com.ralsavia.paperlitsp.categories.cache

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.ralsavia.paperlitcore.api.ApiRequest
import com.ralsavia.paperlitcore.api.ApiService
import com.ralsavia.paperlitcore.domain.PublicationCategoryList
import com.ralsavia.paperlitcore.domain.error.SignInFailure
import com.ralsavia.paperlitcore.presenter.CategoriesContract.CategoryListener
import com.ralsavia.paperlitsp.SPApplication

class CategoryCache(private val api: ApiService) : CategoriesLoader.CategoriesCallback {

    private var categories: PublicationCategoryList? = null
    private var listener: CategoryListener? = null

    fun loadCategories(listener: CategoryListener?) {
        // Each call replaces the listener, so only the latest caller hears the request's result or
        // error.
        this.listener = listener
        if (categories == null) {
            categories = readCachedCategories()
        }
        categories?.let {
            this.listener?.onCategoriesLoaded(it)
        }

        // The request starts even when a cached list was just delivered, so the listener can hear
        // twice, once from the cache and once from the network.
        val loader = CategoriesLoader(this, api)
        val request = ApiRequest(loader)
        request.execute()
    }

    private fun readCachedCategories(): PublicationCategoryList? {
        var cached: PublicationCategoryList? = null

        val data = readCachedJson()
        if (!data.isNullOrEmpty()) {
            val jsonData = String(Base64.decode(data, Base64.DEFAULT))
            if (jsonData.isNotEmpty()){
                cached = PublicationCategoryList().fromJson(jsonData)
            }
        }

        // execution can get here with an empty categories list
        return if (cached != null && cached.hasData()) cached else null
    }

    private fun readCachedJson(): String? {
        val sharedPreferences = getPreferences()
        return sharedPreferences.getString(PREF_CACHED_CATEGORIES, null)
    }

    private fun getPreferences(): SharedPreferences {
        val application = SPApplication.getInstance()
        return application.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun clearCategories() {
        // Only the in-memory copy is dropped. Preferences keep the list, so the next
        // loadCategories reads it back from there.
        categories = null
    }

    override fun onCategoriesLoaded(loaded: PublicationCategoryList?) {
        if (loaded == null) return

        // The old list is read before cacheCategories overwrites the field, so update compares
        // against what the listener last saw. A false result reports nothing, but the list is
        // still stored.
        val currentCategories = categories

        // there were no previous stored categories
        if (currentCategories == null) {
            listener?.onCategoriesLoaded(loaded)
        }
        // there are categories new or updated
        else if (currentCategories.update(loaded)) {
            listener?.onCategoriesUpdated(loaded)
        }

        // cached again (updated or not)
        cacheCategories(loaded)
    }

    private fun cacheCategories(categoryList: PublicationCategoryList) {
        categories = categoryList
        val sharedPreferences = getPreferences()
        val editor = sharedPreferences.edit()
        val data = categoryList.dataAsJsonObject.toString()
        // Kotlin's toByteArray and String(ByteArray) both default to UTF-8, so
        // readCachedCategories decodes exactly what is written here.
        val base64Data = Base64.encodeToString(data.toByteArray(), Base64.DEFAULT)
        editor.putString(PREF_CACHED_CATEGORIES, base64Data)
        editor.apply()
    }

    override fun onError(e: Exception) {
        // Every loader error reaches the listener wrapped as a SignInFailure.
        listener?.onError(SignInFailure(e))
    }

    companion object {
        private const val PREFS_NAME = "pref.key.categories"
        private const val PREF_CACHED_CATEGORIES = "pref.key.categories.cached"
    }

}
