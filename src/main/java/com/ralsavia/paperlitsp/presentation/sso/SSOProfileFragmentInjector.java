package com.ralsavia.paperlitsp.presentation.sso;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.internal.utils.cache.BitmapCache;
import com.ralsavia.paperlitsp.presentation.presenter.payment.PaymentController;
import com.ralsavia.paperlitsp.presentation.view.dialogs.DialogManager;
import com.ralsavia.reader.util.settings.ReaderSettings;

/**
 * Field setters used by the dependency injector when it fills the profile fragment. All five must
 * run before onCreateView continues past injection.
 */
public final class SSOProfileFragmentInjector {

    /**
     * There is no null check, so a null loader fails only later, in loadContent.
     */
    public static void injectImageLoader(SSOProfileFragment fragment, BitmapCache imageLoader) {
        fragment.imageLoader = imageLoader;
    }

    public static void injectConfiguration(SSOProfileFragment fragment, RalsaviaConfiguration configuration) {
        fragment.configuration = configuration;
    }

    public static void injectPreferences(SSOProfileFragment fragment, ReaderSettings preferences) {
        fragment.preferences = preferences;
    }

    public static void injectBillingPresenter(SSOProfileFragment fragment, PaymentController billingPresenter) {
        fragment.billingPresenter = billingPresenter;
    }

    public static void injectDialogBuilder(SSOProfileFragment fragment, DialogManager dialogBuilder) {
        fragment.dialogBuilder = dialogBuilder;
    }
}
