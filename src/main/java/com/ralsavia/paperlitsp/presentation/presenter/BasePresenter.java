package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavia.paperlitcore.configuration.MenuItemConfiguration;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.navigation.DeepLinkResolver;
import com.ralsavia.paperlitsp.presentation.view.activity.BaseActivity;
import com.ralsavia.reader.navigation.DigiContentNavigator;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The home's navigation, a tab bar or a menu, built from the settings' items ("tabbar" or
 * "menu", as the ui type says).
 */
public abstract class BasePresenter {

    protected final RalsaviaConfiguration configuration;
    protected final DigiContentNavigator navigator;
    protected BaseActivity activity;
    /**
     * The items last shown. refreshMenu compares against them to skip redundant rebuilds.
     */
    protected ArrayList<MenuItemData> items = new ArrayList<>();

    protected BasePresenter(RalsaviaConfiguration configuration, DigiContentNavigator navigator) {
        this.configuration = configuration;
        this.navigator = navigator;
    }

    public void attachActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /** Shows the settings' items, when the view is there and they are not shown yet. */
    public void refreshMenu() {
        // Nothing is built without a view, because the titles are resolved through the activity.
        if (!isViewAttached()) return;
        ArrayList<MenuItemConfiguration> menuItems = configuration.getMenuConfig().getItems();
        // Comparing relies on MenuItemData equality. An unchanged configuration leaves the shown
        // menu alone.
        if (handleItems(menuItems)) {
            items = toItemData(menuItems);
            populateMenu();
        }
    }

    /** @return true when the items differ from those shown */
    protected boolean handleItems(ArrayList<MenuItemConfiguration> menuItems) {
        // The items are rebuilt to compare them, so titles are resolved twice when they differ.
        return !toItemData(menuItems).equals(items);
    }

    private ArrayList<MenuItemData> toItemData(ArrayList<MenuItemConfiguration> menuItems) {
        ArrayList<MenuItemData> data = new ArrayList<>();
        for (MenuItemConfiguration item : menuItems) {
            int titleRes = getTitleRes(item.getTag());
            // Only a tag with its own string resource needs the activity here. By default every
            // title comes from the settings.
            String title = titleRes != -1 ? activity.getString(titleRes) : item.getTitle();
            data.add(new MenuItemData(title, item.getUrl(), item.getTag(), item.getIconUrl(),
                    getIconRes(item.getTag()), Collections.emptyList()));
        }
        return data;
    }

    /** Opens a link: a ralsavia:// or http(s) one in the app (DeepLinkResolver), any other in the app that shows it. */
    protected boolean openUrl(String url) {
        // An empty or null URL is refused before any resolver is tried.
        if (StringUtils.isEmpty(url)) return false;
        // In-app handling wins. The system is asked only when the resolver declines.
        if (DeepLinkResolver.open(activity, url)) return true;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            // No app handles the URL. This is logged and reported as not opened, rather than
            // crashing.
            Logger.warning("No app opens " + url);
            return false;
        }
    }

    /** @return the title of a tag's item, or -1 to use the settings' title */
    public int getTitleRes(String tag) {
        // Subclasses override this to give tags a localized title.
        return -1;
    }

    /** @return the icon of a tag's item, or -1 when it has none */
    public int getIconRes(String tag) {
        // Only the account item has a built-in icon.
        return "menuaccount".equals(tag) ? R.drawable.avatar : -1;
    }

    public abstract void onResume(Context context);

    public abstract void onPause();

    public abstract void onDestroy();

    protected abstract boolean hasNoMenuItems();

    protected abstract boolean isViewAttached();

    public abstract void populateMenu();

    public abstract void showBottomBar();

    public abstract void hideBottomBar();

    public abstract void openFirstItemOnce();

    public abstract void unlockMenu();

    public abstract void lockMenu();

    public abstract void openMenu();

    public abstract void closeMenu();

    public abstract void toggleMenu();

    public abstract void onMenuButtonClicked(View view);

    public abstract void showMenuButton();

    public abstract void hideMenuButton();

    public abstract void showMessage(String message);

    public abstract boolean onTouchEvent(MotionEvent ev);

    public abstract boolean handleBackPressed(BaseActivity activity);
}
