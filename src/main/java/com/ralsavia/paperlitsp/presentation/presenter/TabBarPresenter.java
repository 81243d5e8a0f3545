/*
 * Controller for a bottom navigation bar that shows up to five tabs built from menu items held by
 * the base presenter. Each tab's menu id is its index in items, which is how a selection is mapped
 * back to its item and then routed by tag to the navigator or to a URL. The bar stays hidden while
 * offline unless it has been shown on an earlier launch. While offline, a connectivity receiver
 * waits for the network, then refreshes the menu and shows the bar. onResume must run before the
 * bar or menu is used, since it looks up the BottomNavigationView.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralsavia.paperlitcore.configuration.MenuItemConfiguration;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.repository.SPDataRepository;
import com.ralsavia.paperlitsp.image.ImageDownloader;
import com.ralsavia.paperlitsp.presentation.view.activity.BaseActivity;
import com.ralsavia.reader.navigation.DigiContentNavigator;
import com.ralsavia.reader.util.NetworkChecker;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;

/**
 * SPTabbar menu controller.
 */
public class TabBarPresenter extends BasePresenter implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Stored in the activity's private preferences, so it survives restarts and lets later offline
     * launches show the bar.
     */
    private static final String PREFS_BOTTOMBAR_ALREADYSHOWED_KEY = "prefs.bottombar.alreadyshowed";

    /**
     * Items beyond this count are never added to the bar.
     */
    protected final int maxTabCount = 5;
    /**
     * handleTabSelected matches its own string literals, so changing these constants does not
     * change routing.
     */
    protected final String webContentTag = "webContent";
    protected final String magazineTag = "magazine";

    /**
     * Supplies the publication whose id the bookmarks and archive tabs open.
     */
    private SPDataRepository menuSource;
    private BottomNavigationView bottomNavigation;
    /**
     * -1 means no tab has been saved; otherwise it is the id read in onPause and reapplied by
     * populateMenu.
     */
    private int selectedItemId = -1;
    /**
     * Only in memory and separate from the preference flag; it limits openFirstItemOnce to one run
     * per presenter.
     */
    private boolean bottomBarShown = false;

    /**
     * Constructor.
     */

    public TabBarPresenter(final RalsaviaConfiguration configuration,
                           final DigiContentNavigator readerSettings, SPDataRepository source) {
        super(configuration, readerSettings);
        menuSource = source;
    }

    @Override
    public void attachActivity(BaseActivity activity) {
        super.attachActivity(activity);

        final NetworkChecker networkStatusChecker = new NetworkChecker();
        // The receiver is registered only when attaching while offline; an
        // IllegalArgumentException from registering is logged and ignored.
        if (!networkStatusChecker.isConnected(activity)) {
            try {
                activity.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
    }

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the broadcast does not report lost connectivity, then unregisters
            // itself so the refresh runs once.
            if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                // not offline
                activity.unregisterReceiver(this);
                refreshMenu();
                showBottomBarIfNeeded(context);
            }
        }
    };

    @Override
    public void onResume(final Context context) {
        // Looked up again on every resume, because the other methods depend on this reference.
        bottomNavigation = activity.findViewById(R.id.bottom_navigation);
        showBottomBarIfNeeded(context);
        Logger.debug( "SPTabBarMenuPresenter.Onresume()");
    }

    private void showBottomBarIfNeeded(final Context context) {
        // Returning early when already visible keeps the preference from being written again.
        if (bottomNavigation.getVisibility() == View.VISIBLE) return;
        final NetworkChecker networkStatusChecker = new NetworkChecker();
        // Connected shows the bar and sets the flag; offline shows it only if the flag was set
        // earlier, for example on a previous online launch.
        if (networkStatusChecker.isConnected(context) || isBottomBarShown()) {
            markBottomBarShown();
            bottomNavigation.setVisibility(View.VISIBLE);
        }
    }

    private void markBottomBarShown() {
        SharedPreferences.Editor editor  = activity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFS_BOTTOMBAR_ALREADYSHOWED_KEY, true);
        editor.apply();
    }

    private boolean isBottomBarShown() {
        return activity.getPreferences(Context.MODE_PRIVATE).getBoolean(PREFS_BOTTOMBAR_ALREADYSHOWED_KEY, false);
    }

    @Override
    public void onPause() {
        if (bottomNavigation != null) {
            // Saves the current tab so that populateMenu can restore it after the menu is rebuilt.
            selectedItemId = bottomNavigation.getSelectedItemId();
        }
        Logger.debug( "SPTabBarMenuPresenter.pause()");
    }

    /**
     * Destroy the presenter.
     */
    @Override
    public void onDestroy() {
        try {
            if (activity != null) {
                // Also runs when the receiver was never registered or already unregistered itself;
                // the resulting IllegalArgumentException is caught.
                activity.unregisterReceiver(connectivityReceiver);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected boolean hasNoMenuItems() {
        // With no bar found yet this reports false, as if items were present.
        if (bottomNavigation == null) {
            return false;
        }
        return bottomNavigation.getMenu().size() == 0;
    }

    @Override
    protected boolean handleItems(final ArrayList<MenuItemConfiguration> menuItems) {
        // The base handling runs only when the menu already holds items; for an empty menu this
        // returns true without delegating.
        if (bottomNavigation.getMenu().size() != 0) {
            return super.handleItems(menuItems);
        }
        return true;
    }

    @Override
    protected boolean isViewAttached() {
        return bottomNavigation != null;
    }

    /**
     * The items have now been set, so populate the menu.
     */
    @Override
    public void populateMenu() {
        final Menu menu = bottomNavigation.getMenu();
        // The menu is rebuilt from scratch each time, so repeated calls do not duplicate tabs.
        menu.clear();

        // For example, seven items give tabs with ids 0 to 4, and items 5 and 6 are left out.
        for (int i = 0; i < items.size() && i < maxTabCount; i++) {
            final MenuItemData item = items.get(i);

            // The item id is the list index, so onNavigationItemSelected can use it directly as a
            // position in items.
            MenuItem menuItem = menu.add(Menu.NONE, i, Menu.NONE, item.getTitle());

            Integer iconRes = item.getIconResId();
            // A resource id that is null or -1 means there is no local icon, so the icon is
            // downloaded from the item's URL instead.
            if (iconRes != null && iconRes != -1) {
                menuItem.setIcon(iconRes);
            } else {
                final String iconUrl = item.getIconUrl();
                final ImageDownloader imageLoader = new ImageDownloader();
                // The download completes later, so the tab first appears without an icon and gets
                // one once the image arrives.
                imageLoader.download(iconUrl, drawable -> setItemIcon(menuItem, drawable));
            }

        }
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        if (selectedItemId != -1) {
            // Restores the tab saved in onPause; with -1 the bar keeps its default selection.
            bottomNavigation.setSelectedItemId(selectedItemId);
        }

        Logger.debug( "SPTabBarMenuPresenter.setItemsToMenu() - selectedItemId=" + selectedItemId);

    }

    private void setItemIcon(MenuItem item, BitmapDrawable icon) {
        setItemIconOnUi(item, icon);
    }

    private void setItemIconOnUi(MenuItem item, BitmapDrawable icon) {
        // The download callback may run off the main thread, so the icon is applied on the UI
        // thread.
        activity.runOnUiThread(() -> applyIconToItem(item, icon));
    }

    private static void applyIconToItem(MenuItem item, BitmapDrawable icon) {
        item.setIcon(icon);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem inItem) {
        final int index = inItem.getItemId();
        // Depends on the ids set in populateMenu matching positions in items.
        final MenuItemData item = items.get(index);
        return handleTabSelected(item);
    }

    private boolean handleTabSelected(MenuItemData item) {
        final String url = item.getUrl();
        final String tag = item.getTag();

        // Read before the tag check, although only the bookmarks and archive cases use it.
        Publication publication = this.menuSource.getPublication();

        Logger.debug( "SPTabBarMenuPresenter.onNavigationItemSelected() - tag=" + tag);

        // A tab without a tag is rejected, so the bar does not select it.
        if (tag == null) {
            return false;
        }

        switch (tag) {
            case "magazine":
                navigator.openMagazine(activity);
                break;
            case "bookmarks":
                navigator.openBookmarks(activity, publication.getId());
                break;
            case "archive":
                navigator.openArchive(activity, publication.getId());
                break;
            case "newsstand":
                navigator.openNewsstand(activity);
                break;
            case "home":
                navigator.openHome(activity);
                break;
            case "menuaccount":
                navigator.openAccountMenu(activity);
                break;
            case "profile":
                navigator.openProfile();
                break;
            case "webContent":
                if (url != null) {
                    // mark the url as opened from the tab bar
                    return openUrl(url.replace("openwebcontent", "openwebcontentfromtabbar"));
                } else {
                    return true;
                }
            default:
                // Any unknown tag is handled as a URL, and the result of openUrl decides whether
                // the tab gets selected.
                return openUrl(url);
        }
        return true;
    }

    /**
     * Returns the resource id for the menu item title based on the menu item
     * tag.
     */
    @Override
    public int getTitleRes(final String tag) {
        int retVal;
        // Only "profile" and "archive" get titles here; every other tag uses the base presenter's
        // mapping.
        switch (tag) {
            case "profile":
                retVal = R.string.sp_profile;
                break;
            case "archive":
                retVal = R.string.archive_label;
                break;
            default:
                retVal = super.getTitleRes(tag);
                break;
        }
        return retVal;
    }

    /**
     * Returns the resource id for the menu item icon based on the menu item
     * tag.
     */
    @Override
    public int getIconRes(final String tag) {
        int retVal;
        // Six tags have icons defined here; any other tag falls back to the base presenter.
        switch (tag) {
            case "home":
                retVal = R.drawable.ic_home;
                break;
            case "profile":
                retVal = R.drawable.ic_profile;
                break;
            case "newsstand":
                retVal = R.drawable.ic_magazine;
                break;
            case "ratethisapp":
                retVal = R.drawable.outline_star_border_black_36;
                break;
            case "archive":
                retVal = R.drawable.ic_archive;
                break;
            case "bookmarks":
                retVal = R.drawable.ic_bookmark_2;
                break;
            default:
                retVal = super.getIconRes(tag);
                break;
        }
        return retVal;
    }

    /**
     * Show the bottom bar.
     */
    @Override
    public void showBottomBar() {
        if (bottomNavigation != null) {
            bottomNavigation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide the bottom bar.
     */
    @Override
    public void hideBottomBar() {
        if (bottomNavigation != null) {
            bottomNavigation.setVisibility(View.GONE);
        }
    }

    /**
     * Open the first item.
     */
    @Override
    public void openFirstItemOnce() {
        if (bottomNavigation != null) {
            // The flag is set only once the bar exists, so a call made before onResume can still
            // open the first item later.
            if (!bottomBarShown) {
                bottomBarShown = true;
                if (items != null && items.size() > 0) {
                    handleTabSelected(items.get(0));
                }
            }
        }
    }

    //overriden methods
    @Override
    public void unlockMenu() {
        //nothing here
    }

    @Override
    public void openMenu() {
        //nothing here
    }

    @Override
    public void onMenuButtonClicked(View view) {
        //nothing here
    }

    @Override
    public void toggleMenu() {
        //nothing here
    }

    @Override
    public void hideMenuButton() {
        //nothing here
    }

    @Override
    public void showMessage(String message) {
        //nothing here
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //nothing here
        return false;
    }

    @Override
    public void closeMenu() {
        //nothing here
    }

    @Override
    public void showMenuButton() {
        //nothing here
    }

    @Override
    public void lockMenu() {
        //nothing here
    }

    @Override
    public boolean handleBackPressed(BaseActivity activity) {
        // Returns false, so back presses are never consumed here and are left to the activity.
        return false;
    }
}
