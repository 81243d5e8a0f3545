/*
 * Builds the account menu screen: a header that shows either a login prompt or the signed-in
 * user's avatar, name and email, an expandable section with logout, account deletion and active
 * subscriptions, and two lists of settings and support links. Injected configuration decides which
 * parts appear, and taps on list items are turned into deep-link actions. The payment controller
 * is attached as this screen's view each time the view is built, and it fills the subscriptions
 * section through the SubscriptionsView callbacks near the end. While the screen is resumed, a
 * local broadcast about an account change detaches and reattaches the fragment so every section is
 * rebuilt.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.ralsavia.billing.Price
import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.billing.services.BillingServiceBinding
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration
import com.ralsavia.paperlitcore.domain.AccountDomain
import com.ralsavia.paperlitcore.domain.Subscription
import com.ralsavia.paperlitcore.utils.StringUtils
import com.ralsavia.paperlitsp.R
import com.ralsavia.paperlitsp.internal.navigation.DeepLinkResolver
import com.ralsavia.paperlitsp.internal.navigation.DeepLinkActionWithFlag
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector
import com.ralsavia.paperlitsp.internal.utils.cache.BitmapCache
import com.ralsavia.paperlitsp.presentation.presenter.AccountActionsPresenter
import com.ralsavia.paperlitsp.presentation.presenter.MenuItemData
import com.ralsavia.paperlitsp.presentation.presenter.TabBarPresenter
import com.ralsavia.paperlitsp.presentation.presenter.payment.PaymentController
import com.ralsavia.paperlitsp.presentation.view.SubscriptionsView
import com.ralsavia.paperlitsp.presentation.view.adapter.MenuAdapter
import com.ralsavia.paperlitsp.presentation.view.dialogs.DialogManager
import com.ralsavia.reader.navigation.DigiContentNavigator
import com.ralsavia.reader.util.DialogTextFactory
import com.ralsavia.reader.util.log.Logger
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView
import java.net.URISyntaxException
import javax.inject.Inject

/**
 * Of the SubscriptionsView callbacks, only those that clear, add, show or hide subscription rows
 * change the screen.
 */
class MenuAccountFragment : Fragment(), SubscriptionsView {

    /**
     * Tapping this layout expands or collapses the section below it. Its bottom padding is 0 while
     * expanded and 15 while collapsed.
     */
    @BindView(R.id.loggedInLayout)
    lateinit var loggedInLayout: View

    @BindView(R.id.loggedOutLayout)
    lateinit var loggedOutLayout: View

    @BindView(R.id.loginButton)
    lateinit var loginButton: PPButton

    /**
     * Its visibility doubles as the expanded or collapsed state of the signed-in header, which
     * isLogoutButtonVisible reads.
     */
    @BindView(R.id.logoutButton)
    lateinit var logoutButton: PPButton

    @BindView(R.id.deleteAccountTextView)
    lateinit var deleteAccountTextView: PPTextView

    @BindView(R.id.chevronImageView)
    lateinit var chevronImageView: ImageView

    /**
     * Holds one inflated row for each subscription passed to addSubscription. It is shown only
     * while the header is expanded and has at least one row.
     */
    @BindView(R.id.subscriptionsLayout)
    lateinit var subscriptionsLayout: LinearLayout

    @BindView(R.id.usernameTextView)
    lateinit var usernameTextView: PPTextView

    @BindView(R.id.emailTextView)
    lateinit var emailTextView: PPTextView

    @BindView(R.id.avatarImageView)
    lateinit var avatarImageView: ImageView

    @BindView(R.id.settingsTextView)
    lateinit var settingsTextView: PPTextView

    @BindView(R.id.settingsRecyclerView)
    lateinit var settingsRecyclerView: RecyclerView

    @BindView(R.id.supportTextView)
    lateinit var supportTextView: PPTextView

    @BindView(R.id.supportRecyclerView)
    lateinit var supportRecyclerView: RecyclerView

    /**
     * Set only when the matching list has at least one item. Otherwise it stays null and the list
     * is hidden.
     */
    private var settingsAdapter: MenuAdapter? = null
    private var supportAdapter: MenuAdapter? = null

    /**
     * Decides between the logged-out and logged-in header and supplies the account whose avatar,
     * name and email are shown.
     */
    @Inject
    lateinit var appAccountList: AccountDomain

    @Inject
    internal lateinit var navigator: DigiContentNavigator

    @Inject
    internal lateinit var ppDialogProvider: DialogManager

    @Inject
    internal lateinit var configuration: RalsaviaConfiguration

    @Inject
    internal lateinit var menuAccountPresenter: AccountActionsPresenter

    @Inject
    internal lateinit var spTabBarMenuPresenter: TabBarPresenter

    @Inject
    internal lateinit var spBitmapCache: BitmapCache

    @Inject
    internal lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Attached to this fragment in setupSubscriptions, and detached in onDestroy and before each
     * reload.
     */
    @Inject
    internal lateinit var subscriptionsPresenter: PaymentController

    /**
     * Any broadcast that matches the filter registered in onResume rebuilds the whole screen. The
     * intent's extras are not read.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            reloadFragment()
        }
    }

    companion object Factory {
        fun newInstance() = MenuAccountFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptionsPresenter.detachView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        DependencyInjector.inject(this)

        val view = inflater.inflate(R.layout.fragment_account_menu, container, false)

        ButterKnife.bind(this, view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        // The receiver is registered only while the screen is resumed, so an account change during
        // a pause triggers no reload. onPause removes it again, which keeps it from being
        // registered twice.
        localBroadcastManager.registerReceiver(
                broadcastReceiver, IntentFilter("SSOLoginPresenter.accountChange"))
    }

    override fun onPause() {
        super.onPause()
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
    }

    /**
     * Wires the tap handlers, then builds each section in order: header, subscriptions, settings,
     * support.
     */
    private fun setupListeners() {
        logoutButton.setOnClickListener { showLogoutDialog() }

        loggedInLayout.setOnClickListener {
            // Expanding: with a billing URL set and two subscription rows added, the logout
            // button, delete link and subscriptions all appear. With a null or empty billing URL
            // the delete link stays hidden, and with no rows the subscriptions layout stays
            // hidden.
            if (!isLogoutButtonVisible()) {
                loggedInLayout.setPadding(0, 0, 0, 0)
                logoutButton.visibility = View.VISIBLE
                chevronImageView.setImageResource(R.drawable.ic_baseline_keyboard_arrow_up_24)
                deleteAccountTextView.visibility =
                        if (configuration.getBillingUrl().isNullOrEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                if (subscriptionsLayout.childCount > 0) {
                    subscriptionsLayout.visibility = View.VISIBLE
                }
            } else {
                // Collapsing hides all three and restores the 15-pixel bottom padding.
                loggedInLayout.setPadding(0, 0, 0, 15)
                logoutButton.visibility = View.GONE
                chevronImageView.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_24)
                deleteAccountTextView.visibility = View.GONE
                subscriptionsLayout.visibility = View.GONE
            }
        }

        deleteAccountTextView.setOnClickListener { showDeleteAccountDialog() }
        // Combines the underline flag with the existing paint flags using a bitwise or, so flags
        // that are already set are kept.
        deleteAccountTextView.paintFlags = deleteAccountTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        setupHeader()
        setupSubscriptions()
        setupSettings()
        setupSupport()
    }

    private fun setupHeader() {
        Logger.log("setupHeader")

        // When logged out, only the login prompt shows, and the delete link is hidden as well.
        if (AccountDomain.isLoggedOut(appAccountList)) {
            loggedOutLayout.visibility = View.VISIBLE
            loggedInLayout.visibility = View.GONE
            deleteAccountTextView.visibility = View.GONE

            loginButton.setOnClickListener { navigator.openLogin() }
        } else {
            loggedInLayout.visibility = View.VISIBLE
            loggedOutLayout.visibility = View.GONE

            // If the account is null while not logged out, nothing below is filled in and the
            // header views keep their inflated contents.
            val account = appAccountList.account
            account?.let {
                // Loads the avatar at 300 by 300 through the cache. A null bitmap in the callback
                // falls back to the bundled avatar drawable.
                spBitmapCache.load(it.avatarUrl, 300, 300, object : BitmapCache.BitmapCallback {
                    override fun setImageBitmap(bitmap: Bitmap?) {
                        if (bitmap == null) {
                            avatarImageView.setImageResource(R.drawable.avatar)
                        } else {
                            avatarImageView.setImageBitmap(bitmap)
                        }
                    }
                })
                // A missing first or last name is left out.
                usernameTextView.text = String.format("%s %s", it.firstName.orEmpty(), it.lastName.orEmpty()).trim()

                emailTextView.text = it.email
            }
        }
    }

    private fun setupSubscriptions() {
        // Attaches before the billing check, so the presenter has this view even when
        // subscriptions are disabled and no billing service is bound.
        subscriptionsPresenter.attachView(this)

        if (configuration.subscriptionsEnabled()) {
            // The presenter receives the billing service only when the binding reports it through
            // onBind.
            BillingServiceBinding(requireContext())
                    .addListener(object : BillingServiceBinding.BindListener {
                        override fun onBind(billingService: BillingSPService) {
                            subscriptionsPresenter.setBillingService(billingService)
                        }
                    })
        }
    }

    /**
     * Builds up to three entries in a fixed order: restore purchases, redeem coupon,
     * subscriptions. For example, with purchases enabled, startup disabled and both billing flags
     * on, the list holds restore purchases followed by subscriptions.
     */
    private fun setupSettings() {
        val settingsItems = mutableListOf<MenuItemData>()

        if (configuration.isAnyPurchaseEnabled()) {
            settingsItems.add(MenuItemData(
                    getString(R.string.sp_restore_purchases),
                    "ralsavia://restorepurchases", null, null,
                    R.drawable.ic_restore_purchases, emptyList()
            ))
        }

        if (configuration.isStartupEnabled()) {
            settingsItems.add(MenuItemData(
                    getString(R.string.sp_redeem_coupon),
                    "ralsavia://openredeemcoupon", null, null,
                    R.drawable.ic_coupon, emptyList()
            ))
        }

        // This entry needs both billing purchase and subscriptions to be enabled.
        if (configuration.isBillingPurchaseEnabled() && configuration.subscriptionsEnabled()) {
            settingsItems.add(MenuItemData(
                    getString(R.string.sp_subscriptions),
                    "ralsavia://opensubscriptions", null, null,
                    R.drawable.ic_newsstand, emptyList()
            ))
        }

        // With no entries, the section title and the list are both hidden and no adapter is
        // created.
        if (settingsItems.isNotEmpty()) {
            settingsAdapter = MenuAdapter(settingsItems) { handleMenuItemClick(it) }
            settingsRecyclerView.adapter = settingsAdapter
        } else {
            settingsTextView.visibility = View.GONE
            settingsRecyclerView.visibility = View.GONE
        }
    }

    /**
     * Shows the children of the configured "menuaccount" menu item in the support list
     */
    private fun setupSupport() {
        // Takes the first item tagged "menuaccount". If there is none, or it has no children, the
        // result is null or empty and the support section is hidden.
        val supportItemsFromConfig = configuration.menuConfig.items
                .firstOrNull { it.getTag() == "menuaccount" }
                ?.getChildren()

        if (!supportItemsFromConfig.isNullOrEmpty()) {
            // An empty icon URL becomes null. The drawable resource comes from the tab bar
            // presenter by tag, so each row carries both.
            val supportItems = supportItemsFromConfig.map { item ->
                MenuItemData(item.getTitle(), item.getUrl(), item.getTag(),
                    if (StringUtils.isEmpty(item.getIconUrl())) null else item.getIconUrl(),
                    spTabBarMenuPresenter.getIconRes(item.getTag()), emptyList())
            }.toList()

            supportAdapter = MenuAdapter(supportItems) { handleMenuItemClick(it) }
            supportRecyclerView.adapter = supportAdapter
        } else {
            supportTextView.visibility = View.GONE
            supportRecyclerView.visibility = View.GONE
        }
    }

    private fun handleMenuItemClick(menuItem: MenuItemData) {
        Logger.log("Menu item click: ${menuItem.url}")
        try {
            // Resolution uses the hosting activity. If the resolver returns null or gives no
            // action, the tap does nothing.
            val action = DeepLinkResolver.resolve(activity, menuItem.url)?.action()
            // Actions that carry a flag have it set to true before they run.
            if (action is DeepLinkActionWithFlag) {
                action.flag = true
            }
            action?.execute()
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
    }

    private fun showLogoutDialog() {
        val title = getString(R.string.sp_logout_warning_header)
        val message = getString(R.string.sp_logout_warning)
        val confirmLabel = getString(R.string.sp_logout)
        val declineLabel = getString(R.string.sp_go_back_to_app)
        val dialog = ppDialogProvider.createDialog(title, message, confirmLabel, declineLabel)

        // Confirming passes the dialog itself to the presenter's logout. The dialog is shown only
        // while the fragment has an activity.
        dialog.setCtaAction { menuAccountPresenter.logout(dialog) }
        activity?.supportFragmentManager?.let { dialog.show(it, "PPRoundedDialog.Fragment") }
    }

    private fun showDeleteAccountDialog() {
        val title = getString(R.string.sp_delete_account)
        // The message is built from the context and the configuration rather than from a fixed
        // string. Otherwise this follows the logout flow, using the same fragment tag, and
        // confirming calls deleteAccount.
        val message = DialogTextFactory.getDeleteAccountMessage(requireContext(), configuration)
        val declineLabel = getString(R.string.sp_go_back_to_app)
        val confirmLabel = getString(R.string.sp_delete_account)
        val dialog = ppDialogProvider.createDialog(title, message, confirmLabel, declineLabel)

        dialog.setCtaAction { menuAccountPresenter.deleteAccount(dialog) }
        activity?.supportFragmentManager?.let { dialog.show(it, "PPRoundedDialog.Fragment") }
    }

    private fun reloadFragment() {
        subscriptionsPresenter.detachView()
        // Detaching and reattaching rebuilds the view for the changed account
        val fragTransaction = parentFragmentManager.beginTransaction()
        // Detaching and reattaching runs onCreateView and onViewCreated again, so the header,
        // subscriptions, settings and support lists are rebuilt for the new account. The presenter
        // is detached first because setupSubscriptions attaches it again during that rebuild. The
        // reload is no step of its own, so it stays off the back stack.
        fragTransaction.detach(this).attach(this).commit()
    }

    private fun isLogoutButtonVisible() = logoutButton.visibility == View.VISIBLE

    override fun isReady() = false

    override fun dismiss() { }

    override fun setVisibility(visibility: Int) { }

    override fun showLoading() { }

    override fun hideLoading() { }

    override fun showEmptyState() { }

    override fun hideEmptyState() { }

    override fun showError() { }

    override fun hideError() { }

    override fun showContent() { }

    override fun showMessage(message: String?) { }

    /**
     * Hides the layout whether or not the header is expanded. The rows stay in place, so expanding
     * again shows them if any exist.
     */
    override fun hideSubscriptions() {
        subscriptionsLayout.visibility = View.GONE
    }

    override fun showSubscriptions() {
        // When the header is collapsed nothing changes here, and the next expand tap shows the
        // layout if it has rows.
        if (isLogoutButtonVisible()) {
            subscriptionsLayout.visibility = View.VISIBLE
        }
    }

    override fun clearSubscriptions() {
        // Removes every row. After this, an expand tap leaves the layout hidden until rows are
        // added again.
        subscriptionsLayout.removeAllViews()
    }

    override fun addSubscription(subscriptionName: String?, subscriptionExpiration: String?) {
        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflates against subscriptionsLayout so the row gets that parent's layout params, but
        // with attachToRoot false. The row is then added at the end, so rows appear in call order.
        val header = inflater.inflate(
                R.layout.active_subscription_view, subscriptionsLayout, false)
        header.setBackgroundColor(resources.getColor(R.color.primary_background_color_1))

        // The !! throws if the row layout lacks this id.
        val nameTextView = header.findViewById<TextView>(R.id.active_subscription_view_label)!!
        nameTextView.setTextColor(resources.getColor(R.color.primary_tint_color_1))
        nameTextView.text = subscriptionName

        val expiryTextView = header.findViewById<TextView>(R.id.active_subscription_expiration_view_label)!!
        // A null or empty expiry hides the expiry label entirely. Any other text is shown with the
        // same tint as the name.
        if (!StringUtils.isEmpty(subscriptionExpiration)) {
            expiryTextView.setTextColor(resources.getColor(R.color.primary_tint_color_1))
            expiryTextView.text = subscriptionExpiration
            expiryTextView.visibility = View.VISIBLE
        } else {
            expiryTextView.visibility = View.GONE
        }

        subscriptionsLayout.addView(header)
    }

    override fun showSubscription(subscription: Subscription?, price: Price?, clickListener: View.OnClickListener?) { }
}
