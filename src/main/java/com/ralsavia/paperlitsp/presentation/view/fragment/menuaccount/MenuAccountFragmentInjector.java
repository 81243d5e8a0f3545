/*
 * Static setters that put collaborators into the package-visible fields of a MenuAccountFragment,
 * one setter per field. Each setter copies its argument straight into a field without checking it,
 * so a null argument leaves that field null. The setters are independent of each other, so their
 * call order does not matter.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.domain.AccountDomain;
import com.ralsavia.paperlitsp.internal.utils.cache.BitmapCache;
import com.ralsavia.paperlitsp.presentation.presenter.AccountActionsPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.TabBarPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.payment.PaymentController;
import com.ralsavia.paperlitsp.presentation.view.dialogs.DialogManager;
import com.ralsavia.reader.navigation.DigiContentNavigator;

public final class MenuAccountFragmentInjector {
  public static void setConfiguration(MenuAccountFragment instance,
                                      RalsaviaConfiguration configuration) {
    instance.configuration = configuration;
  }

  /**
   * The account domain is stored in the field appAccountList, whose name differs from the
   * parameter name.
   */
  public static void setDomainService(MenuAccountFragment instance, AccountDomain domainService) {
    instance.appAccountList = domainService;
  }

  public static void setDigiContentNavigator(MenuAccountFragment instance,
                                             DigiContentNavigator digiContentNavigator) {
    instance.navigator = digiContentNavigator;
  }

  public static void setBitmapCache(MenuAccountFragment instance, BitmapCache bitmapCache) {
    instance.spBitmapCache = bitmapCache;
  }

  public static void setBroadcastManager(MenuAccountFragment instance,
                                         LocalBroadcastManager broadcastManager) {
    instance.localBroadcastManager = broadcastManager;
  }

  public static void setAccountActionsPresenter(MenuAccountFragment instance,
                                                AccountActionsPresenter accountActionsPresenter) {
    instance.menuAccountPresenter = accountActionsPresenter;
  }

  public static void setTabBarPresenter(MenuAccountFragment instance, TabBarPresenter tabBarPresenter) {
    instance.spTabBarMenuPresenter = tabBarPresenter;
  }

  /**
   * The PaymentController goes into the field subscriptionsPresenter, so code in the fragment that
   * uses that field talks to this controller.
   */
  public static void setPaymentController(MenuAccountFragment instance, PaymentController paymentController) {
    instance.subscriptionsPresenter = paymentController;
  }

  /**
   * The DialogManager is stored as ppDialogProvider.
   */
  public static void setDialogManager(MenuAccountFragment instance, DialogManager dialogManager) {
    instance.ppDialogProvider = dialogManager;
  }
}
