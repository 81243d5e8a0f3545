/*
 * Static setters that put the presenter and the theme tinter into the package-visible fields of a
 * PaywallDialogFragment; each assigns its argument as given.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import com.ralsavia.paperlitcore.configuration.ThemeTinter;
import com.ralsavia.paperlitsp.presentation.presenter.PaywallPresenter;

public final class PaywallDialogFragmentInjector {
  public static void setPresenter(PaywallDialogFragment instance, PaywallPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void setThemeTinter(PaywallDialogFragment instance, ThemeTinter themeTinter) {
    instance.themeTinter = themeTinter;
  }
}
