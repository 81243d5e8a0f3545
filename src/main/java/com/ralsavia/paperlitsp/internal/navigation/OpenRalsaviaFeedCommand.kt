package com.ralsavia.paperlitsp.internal.navigation

import androidx.fragment.app.FragmentActivity
import com.ralsavia.paperlitcore.api.ApiService
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector
import com.ralsavia.reader.navigation.DigiContentNavigator
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The Ralsavia Feed Command class. It takes the necessary parameters to extract the Ralsavia feed id, then creates the
 * Ralsavia feed intent in order to navigate to the targeted Ralsavia feed.
 *
 * @param activity The activity in which the magazine will be displayed.
 * @param url The url that redirects to the Ralsavia feed.
 */
internal class OpenRalsaviaFeedCommand(activity: FragmentActivity, url: String) : DeepLinkAction(activity, url) {

    @Inject
    lateinit var navigator: DigiContentNavigator

    @Inject
    lateinit var configuration: RalsaviaConfiguration

    @Inject
    lateinit var api: ApiService

    init {
        DependencyInjector.inject(this)
    }

    override fun execute() {
        // The fetch runs on the IO dispatcher so the network call stays off the main thread;
        // navigation then hops back to Main because it touches the activity.
        CoroutineScope(Dispatchers.IO).launch {
            val feedId = getFeedId()
            val ralsaviaFeed: RalsaviaFeeds? = api.fetchFeeds(feedId)
            CoroutineScope(Dispatchers.Main).launch {
                // A null feed means nothing is opened, with no error shown.
                ralsaviaFeed?.let {
                    // The feed id is fetched as text but passed as an Int, so a non-numeric path
                    // segment throws NumberFormatException here.
                    navigator.openFeed(activity, feedId.toInt(), ralsaviaFeed)
                }
            }
        }
    }

    private fun getFeedId(): String {
        // The second path segment is the feed id; a path with fewer than two segments throws
        // IndexOutOfBoundsException.
        return actionFieldsFromPath[1]
    }
}
