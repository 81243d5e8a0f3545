package com.ralsavia.paperlitsp.internal.navigation

import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralsavia.paperlitcore.api.ApiService
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration
import com.ralsavia.paperlitsp.interactors.ContentListUseCase
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector
import com.ralsavia.reader.navigation.DigiContentNavigator
import com.ralsavia.reader.util.log.Logger
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The Featured Article Command class. It takes the necessary parameters to extract the featured article id, then
 * creates the featured article intent in order to navigate to the targeted article.
 *
 * @param activity The activity in which the magazine will be displayed.
 * @param url The url that redirects to the featured article.
 */
internal class OpenFeaturedArticleCommand(activity: FragmentActivity, url: String) : DeepLinkAction(activity, url) {

    @Inject
    lateinit var navigator: DigiContentNavigator

    @Inject
    lateinit var featuredArticleService: ContentListUseCase

    @Inject
    lateinit var api: ApiService

    @Inject
    lateinit var configuration: RalsaviaConfiguration

    init {
        DependencyInjector.inject(this)
    }

    override fun execute() {
        // The id is read again inside the coroutine; both reads return the same path segment.
        Logger.debug("OpenFeaturedArticleCommand | featuredArticleId: ${getFeaturedArticleId()}")
        // Home opens first so the broadcast later has a screen to act on.
        navigator.openHome(activity)
        // The article is fetched on IO and sent on Main, after home has already opened.
        CoroutineScope(Dispatchers.IO).launch {
            val featuredArticleId = getFeaturedArticleId()
            val featuredArticle = api.fetchFeaturedArticle(featuredArticleId)
            CoroutineScope(Dispatchers.Main).launch {
                featuredArticle?.let {
                    // Only the first article is used; an empty list sends nothing.
                    featuredArticle.articles?.firstOrNull()?.let { article ->
                        val broadcast = article.toIntent("web_template_prefs", configuration)
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcast)
                    }
                }
            }
        }
    }

    private fun getFeaturedArticleId(): String {
        // The second path segment is the article id; a shorter path throws
        // IndexOutOfBoundsException.
        return  actionFieldsFromPath[1]
    }
}
