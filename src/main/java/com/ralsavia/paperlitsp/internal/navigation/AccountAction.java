/*
 * Deep-link action that opens the account screen: the constructor runs DependencyInjector.inject,
 * and execute passes the activity to the navigator's openAccount.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.reader.navigation.DigiContentNavigator;

public class AccountAction extends DeepLinkAction {

  DigiContentNavigator navigator;

  AccountAction(FragmentActivity activity, String uri) {
    super(activity, uri);
    DependencyInjector.inject(this);
  }

  @Override
  public void execute() {
    navigator.openAccount(activity);
  }
}
