/*
 * Drives a selection bar that lists either publications (newsstand pages) or enabled header feed
 * channels (home-feed pages), keeping a separate selected index for each mode. Publication updates
 * and page-type changes go through refresh, which rebuilds the bar's items from the current mode's
 * list, marks the selected index and recomputes visibility. A visibility update registers a
 * one-shot layout listener that scrolls to the selection, then fires and drops the pending
 * Refreshable callback. Tapping an item updates its mode's index, resets and scrolls the bar, and
 * notifies others through a local broadcast for publications or the channel adapter for channels.
 */
package com.ralsavia.paperlitsp.presentation.presenter

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralsavia.paperlitcore.configuration.HeaderFeedChannel
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration
import com.ralsavia.paperlitcore.domain.PublicationCategoryList
import com.ralsavia.paperlitsp.model.PublicationList
import com.ralsavia.paperlitsp.model.PublicationModel
import com.ralsavia.paperlitsp.presentation.view.HomeSelectionListener
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar
import com.ralsavia.paperlitsp.presentation.view.VisibilityPolicy
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.paperlitsp.presentation.view.adapter.ChannelAdapter
import com.ralsavia.paperlitsp.presentation.view.fragment.home.PageType
import com.ralsavia.reader.util.log.Logger

/**
 * Controller for the home selection bar that handles both Newsstand and HomeFeed modes.
 */
class HomeSelectionController : HomeSelectionListener {

    private val selectionBar: NativeHomeSelectionBar?
    private val activity: PPNativeHomeActivity?
    private val visibilityPolicy: VisibilityPolicy?
    private val adapter: ChannelAdapter?

    // Data sources
    private val publications = PublicationList()
    /**
     * Filled once in the constructor with enabled headers only and not modified afterwards, so
     * home-feed positions stay fixed for the controller's life.
     */
    private val headerChannels: ArrayList<HeaderFeedChannel>

    // Selection state
    private var pageType: PageType
    /**
     * Both indices are kept whatever the mode, so switching page type shows the other mode's
     * earlier selection again.
     */
    private var selectedPublicationIndex = 0
    private var selectedFeedIndex = 0

    /**
     * Pending notification for the next finished layout or releaseCallback; it is cleared after it
     * fires once.
     */
    private var callback: Refreshable? = null

    val selectedPageType: PageType
        get() = pageType

    /**
     * Layout is [publication index, feed index], the same order setSelection reads, so the array
     * can be stored and passed back to restore state.
     */
    val selectedIndices: IntArray
        get() = intArrayOf(selectedPublicationIndex, selectedFeedIndex)

    /**
     * Items are added to the bar in currentItems order, so this index is also the bar position
     * used for select, highlight and scroll.
     */
    private val selectedIndex: Int
        get() = when (pageType) {
            PageType.NEWSSTAND -> selectedPublicationIndex
            PageType.HOME_FEED -> selectedFeedIndex
        }

    /**
     * Typed as Any so both lists share one loop in rebuildSelectionItems, which casts by the same
     * pageType.
     */
    private val currentItems: List<Any>
        get() = when (pageType) {
            PageType.NEWSSTAND -> publications
            PageType.HOME_FEED -> headerChannels
        }

    /**
     * Every dependency comes from the activity; the starting page type is the adapter's page type
     * at position 0.
     */
    constructor(activity: PPNativeHomeActivity?) : this(
        activity?.selectionBar(),
        activity?.configuration(),
        activity,
        activity?.visibilityPolicy(),
        activity?.channelAdapter(),
        activity?.channelAdapter()!!.pageTypeAt(0)
    )

    constructor(
        selectionBar: NativeHomeSelectionBar?,
        ralsaviaConfiguration: RalsaviaConfiguration?,
        activity: PPNativeHomeActivity?,
        visibilityPolicy: VisibilityPolicy?,
        adapter: ChannelAdapter?,
        pageType: PageType
    ) {
        this.selectionBar = selectionBar
        this.activity = activity
        this.visibilityPolicy = visibilityPolicy
        this.adapter = adapter
        this.pageType = pageType
        // A null configuration or null headers gives an empty list, which makes homeFeedVisibility
        // hide the bar.
        this.headerChannels = ArrayList(
            ralsaviaConfiguration?.headers
                ?.filter { it.isEnabled }
                ?: emptyList()
        )
    }

    fun setCallback(callback: Refreshable?) {
        this.callback = callback
    }

    /**
     * Clears the callback reference.
     */
    fun clearCallback() {
        this.callback = null
    }

    // region HomeSelectionListener

    override fun onPublicationsUpdated(
        publications: PublicationList?,
        defaultPublicationKey: String?,
        category: PublicationCategoryList?
    ) {
        // A null list leaves the stored publications and index as they were, but the bar is still
        // refreshed.
        publications?.let {
            this.publications.clear()
            this.publications.addAll(it)
            // The selection becomes the default key's position among the new list's publication
            // ids.
            this.selectedPublicationIndex = it.publicationIds.indexOf(defaultPublicationKey)
        }
        refresh()
    }

    /**
     * Fires the pending callback now and drops it, so the layout listener in updateVisibility
     * won't fire it a second time.
     */
    override fun releaseCallback(selectedPublicationKey: String?) {
        callback?.refresh()
        callback = null
    }

    // endregion

    /**
     * Updates visibility of the selection bar based on content availability.
     */
    private fun updateVisibility() {
        Logger.log("")
        val visibility = when (pageType) {
            PageType.NEWSSTAND -> newsstandVisibility()
            PageType.HOME_FEED -> homeFeedVisibility()
        }

        // Registered before the visibility is set, so it is in place for the layout pass that
        // follows the change.
        selectionBar?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing itself first makes the listener run once; otherwise each later layout
                // would scroll again.
                selectionBar?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                activity?.runOnUiThread {
                    scrollToSelectedItem()
                }
                // At most one notification per setCallback; a later refresh notifies nobody unless
                // a callback is set again.
                callback?.refresh()
                callback = null
            }
        })

        selectionBar?.visibility = visibility
    }

    /**
     * Determines visibility for Newsstand mode (shown only with more than one publication
     * and when the visibility policy allows it).
     */
    private fun newsstandVisibility(): Int {
        // Needs at least two publications and the policy's approval for the activity's current
        // position; a null policy yields false and the bar is hidden.
        val shouldShow = publications.size > 1
                && visibilityPolicy?.isSelectionBarVisible(activity?.currentPosition()!!) == true
        return if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * Determines visibility for HomeFeed mode (hide if less than 2 enabled channels).
     */
    private fun homeFeedVisibility(): Int {
        // Count enabled channels
        val enabledCount = headerChannels.count { it.isEnabled }
        // One enabled channel gives GONE; two or more give VISIBLE.
        return if (enabledCount < 2) View.GONE else View.VISIBLE
    }

    /**
     * Sets the page type and refreshes the selection bar.
     */
    fun setPageType(pageType: PageType) {
        Logger.log("")
        // Passing the current type does nothing, so repeated calls don't rebuild the bar.
        if (this.pageType != pageType) {
            this.pageType = pageType
            refresh()
        }
    }

    /**
     * Sets the page type and the selected positions, then updates the selection bar.
     */
    fun setSelection(pageType: PageType, selectedIndices: IntArray) {
        Logger.log("")
        this.pageType = pageType
        // Unlike setPageType this does not rebuild items, so the bar must already hold the items
        // for the given page type.
        this.selectedPublicationIndex = selectedIndices[0]
        this.selectedFeedIndex = selectedIndices[1]

        updateSelectedItem()
        highlightSelectedItem()
        scrollToSelectedItem()
    }

    /**
     * Selects a header channel by its ID.
     */
    fun selectHeaderChannel(channelId: Int) {
        Logger.log("")
        // Only stores the index; the bar shows it on the next refresh or setSelection.
        this.selectedFeedIndex = findChannelIndex(channelId)
    }

    private fun findChannelIndex(channelId: Int): Int {
        for (i in headerChannels.indices) {
            if (headerChannels[i].channelId() == channelId) {
                return i
            }
        }
        // An unknown channel id falls back to the first channel.
        return 0
    }

    /**
     * Refreshes the entire selection bar.
     */
    private fun refresh() {
        Logger.log("")
        // Items must exist before the selected index is applied, and visibility comes last so the
        // scroll it schedules uses the new selection.
        rebuildSelectionItems()
        updateSelectedItem()
        updateVisibility()
    }

    /**
     * Rebuilds selection items based on current page type.
     */
    private fun rebuildSelectionItems() {
        // Clearing first keeps the previous mode's items from mixing with the new ones.
        selectionBar?.clearItems()

        val items = currentItems
        if (items.isNotEmpty()) {
            for (i in items.indices) {
                val selectionItem = when (pageType) {
                    // The cast matches currentItems, which is picked by this same pageType.
                    PageType.NEWSSTAND -> createPublicationItem(items[i] as PublicationModel, i)
                    PageType.HOME_FEED -> createChannelItem(items[i] as HeaderFeedChannel, i)
                }
                if (selectionItem != null) {
                    selectionBar?.addItem(selectionItem)
                }
            }
        }
    }

    /**
     * Creates a selection item for a publication.
     */
    private fun createPublicationItem(model: PublicationModel, position: Int): NativeHomeSelectionBar.SelectionItem? {
        // Every publication gets an item, so bar positions stay list positions.
        val key = model.displayName() ?: ""
        // A null display name gives an empty label; the position is fixed when the item is built
        // and is replaced on the next rebuild.
        return NativeHomeSelectionBar.SelectionItem(key, View.OnClickListener {
            selectedPublicationIndex = position
            clearSelectionBar()
            scrollToSelectedItem()
            sendPublicationSelectedBroadcast(model)
        })
    }

    /**
     * Creates a selection item for a header channel.
     */
    private fun createChannelItem(channel: HeaderFeedChannel, position: Int): NativeHomeSelectionBar.SelectionItem {
        return NativeHomeSelectionBar.SelectionItem(channel.title(), View.OnClickListener {
            selectedFeedIndex = position
            clearSelectionBar()
            scrollToSelectedItem()
            // The adapter is told the channel id, not the bar position.
            adapter?.selectChannel(channel.channelId())
        })
    }

    /**
     * Sends a broadcast when a publication is selected.
     */
    private fun sendPublicationSelectedBroadcast(model: PublicationModel) {
        // Receivers registered with LocalBroadcastManager for this action get the whole model as
        // the extra.
        val intent = Intent("PublicationSelectionFragment.publicationSelectedAction")
        intent.putExtra("publicationModel", model)
        // Without an activity there is no context, so no broadcast is sent, though the index and
        // bar are already updated.
        activity?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }

    /**
     * Resets the selection state of the selection bar.
     */
    private fun clearSelectionBar() {
        selectionBar?.resetSelection()
    }

    /**
     * Marks the currently selected item as selected.
     */
    private fun updateSelectedItem() {
        selectionBar?.setSelectedItem(selectedIndex)
    }

    /**
     * Highlights the currently selected item.
     */
    private fun highlightSelectedItem() {
        selectionBar?.highlightItem(selectedIndex)
    }

    /**
     * Scrolls to the currently selected item.
     */
    private fun scrollToSelectedItem() {
        Logger.log("")
        selectionBar?.scrollToItem(selectedIndex)
    }
}
