package com.ralsavia.paperlitsp.internal.navigation;

import com.ralsavia.reader.navigation.DigiContentNavigator;

/** Sets AccountAction's package-private dependency; must share its package. */
public final class AccountActionInjector {

  /**
   * Replaces any navigator already set; null is stored as given.
   */
  public static void injectNavigator(AccountAction target, DigiContentNavigator navigator) {
    target.navigator = navigator;
  }
}
