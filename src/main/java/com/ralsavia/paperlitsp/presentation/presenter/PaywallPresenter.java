/*
 * Builds and runs a paywall screen from configuration. Once attachView hands it a PaywallView,
 * refresh walks the configured list of paywall types and adds a section for each one: a
 * single-issue price dialog, a product bundle list, a subscriptions panel, a registration link or
 * a login prompt. It then wires every section so that opening one collapses the others. Purchases
 * go through a BillingSPService that arrives through bindService and onServiceConnected, while the
 * bundle and subscription sections wait on a separate BillingServiceBinding created in attachView.
 * start registers local broadcast receivers and stop unregisters them, so the expected order is
 * attachView, bindService and start, then refresh, and finally stop and detachView.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.callback.PriceListener;
import com.ralsavia.billing.services.BillingSPServiceBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingServiceBinding;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.configuration.RalsaviaSection;
import com.ralsavia.paperlitcore.configuration.PaywallConfiguration.PaywallType;
import com.ralsavia.paperlitcore.configuration.ThemeTinter;
import com.ralsavia.paperlitcore.domain.ProductBundle;
import com.ralsavia.paperlitcore.domain.BundleList;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.interactors.BundlesUseCase.BundlesCallback;
import com.ralsavia.paperlitsp.presentation.presenter.payment.PaymentController;
import com.ralsavia.paperlitsp.presentation.view.SectionView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.fragment.ActivityResultReceiver;
import com.ralsavia.paperlitsp.presentation.view.paywall.DismissListener;
import com.ralsavia.paperlitsp.presentation.view.paywall.OpeningListener;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallBundlesView;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialog;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallLoginView;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallSectionView;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallView;
import com.ralsavia.paperlitsp.presentation.view.paywall.PurchaseReceiver;
import com.ralsavia.paperlitsp.presentation.view.paywall.SubscriptionsView;
import com.ralsavia.reader.ContentLauncher;
import com.ralsavia.reader.analytics.RalsaviaAnalytics;
import com.ralsavia.reader.navigation.DigiContentNavigator;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

public class PaywallPresenter
    implements ServiceConnection, Presenter, OpeningListener, DismissListener {

  private ThemeTinter themeTinter;
  private RalsaviaConfiguration configuration;
  private RalsaviaAnalytics analyticsTracker;
  private DigiContentNavigator readerNavigator;
  private PaywallView view;
  /**
   * These four fields are set by PaywallPresenterFactory through PresenterInjector after the
   * constructor returns, so they are still null while the constructor runs.
   */
  @Inject AccountCheckPresenter subscriptionState;
  @Inject SsoLoginPresenter linkOpener;
  @Inject PaymentController billingHelper;
  @Inject ProductBundlesPresenter productBundleFetcher;
  /**
   * Replaced on every attachView. Callbacks added with addListener in showSubscriptions and
   * showBuyOptions are handed a BillingSPService through it, and stop unbinds it.
   */
  private BillingServiceBinding billingConnection;
  /**
   * Set only in onServiceConnected and cleared in onServiceDisconnected. The purchase paths and
   * onActivityResult dereference it directly, so they require the bound service to be connected.
   */
  private BillingSPService billingService;
  private PurchaseReceiver purchaseReceiver;
  private ActivityResultReceiver resultReceiver;
  /**
   * Unregisters itself on the first verification broadcast, so the view gets onVerificationStarted
   * at most once per registration; the next start registers it again.
   */
  private BroadcastReceiver verificationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
      view.onVerificationStarted();
    }
  };

  public PaywallPresenter(RalsaviaConfiguration configuration, ThemeTinter themeTinter,
      RalsaviaAnalytics analyticsTracker, DigiContentNavigator readerNavigator) {
    this.configuration = configuration;
    this.themeTinter = themeTinter;
    this.analyticsTracker = analyticsTracker;
    this.readerNavigator = readerNavigator;
  }

  public void attachView(PaywallView view) {
    this.view = view;
    // A fresh binding is made for the new view's context, which drops any listeners queued on the
    // previous binding.
    billingConnection = new BillingServiceBinding(view.getContext());
  }

  @Override
  public void start(Context context) {
    billingHelper.start(context);
    // Receivers are registered only if a view with a context is already attached; otherwise the
    // call silently does nothing.
    registerReceivers();
  }

  @Override
  public void release() {
    billingHelper.release();
  }

  @Override
  public void stop() {
    this.billingHelper.stop();
    // Guards the case where stop runs before attachView ever created a binding.
    if (billingConnection != null) {
      billingConnection.unbind();
    }
    unregisterReceivers();
  }

  private void unregisterReceivers() {
    if (view != null && view.getContext() != null) {
      LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(view.getContext());
      broadcastManager.unregisterReceiver(verificationReceiver);
      broadcastManager.unregisterReceiver(purchaseReceiver);
      broadcastManager.unregisterReceiver(resultReceiver);
    }
  }

  public void refresh() {
    setupActions();
  }

  /**
   * Registers the verification and purchase receivers
   */
  private void registerReceivers() {
    if (view != null) {
      Context context = view.getContext();
      if (context != null) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        registerVerificationReceiver(broadcastManager);
        registerPurchaseReceiver(broadcastManager);
      }
    }
  }

  /**
   * Registers the verification receiver
   */
  private void registerVerificationReceiver(LocalBroadcastManager broadcastManager) {
    broadcastManager
        .registerReceiver(
            verificationReceiver,
            new IntentFilter("BillingSPService.purchaseVerificationStart")
        );
  }

  /**
   * Register the purchase receiver
   */
  private void registerPurchaseReceiver(LocalBroadcastManager broadcastManager) {
    // Built once, on the first registration, with the model the view held at that moment. Later
    // start calls register the same instance again, which lets stop unregister it.
    if (purchaseReceiver == null) {
      purchaseReceiver =
          new PurchaseReceiver(this, view.getModel(), analyticsTracker, configuration);
    }
    broadcastManager.registerReceiver(
        purchaseReceiver, new IntentFilter("BillingService.Purchase"));
  }

  /**
   * Sections are added in the order of the configured list. A null or empty list skips straight to
   * updateCollapsible, which still adjusts any elements the view already holds.
   */
  private void setupActions() {
    ArrayList<PaywallType> actions = configuration.getReportsList();
    if (actions != null && !actions.isEmpty()) {
      for (PaywallType item : actions) {
        handleAction(item);
      }
    }
    updateCollapsible();
  }

  /**
   * One element is made non-collapsible. With several elements, for example three, the first is
   * expanded and the other two are left as they are. With none, nothing happens.
   */
  private void updateCollapsible() {
    ArrayList<SectionView> elements = view.getElements();
    if (!elements.isEmpty()) {
      int count = elements.size();
      SectionView first = elements.get(0);
      if (count == 1) {
        first.setCollapsible(false);
      } else {
        first.expand();
      }
    }
  }

  /**
   * BUY can add two sections, the price dialog first and then the bundle list; either one may be
   * skipped by its own checks. Any type without a case adds nothing.
   */
  private void handleAction(PaywallType item) {
    switch (item) {
      case BUY:
        showBuyPaywall();
        showBuyOptions();
        break;
      case SUBSCRIPTIONS:
        showSubscriptions();
        break;
      case REGISTRATION:
        showRegistration();
        break;
      case LOGIN:
        showLogin();
        break;
    }
    // The listener is set again on every element after each action, so sections added by later
    // actions get it too, and earlier ones are set more than once.
    setOpeningListeners();
  }

  private void setOpeningListeners() {
    SectionView element;
    final ArrayList<SectionView> elements = view.getElements();
    for (int i = 0; i < elements.size(); i++) {
      element = elements.get(i);
      element.setOpeningListener(this);
    }
  }

  /**
   * Elements are compared by identity. With a single element nothing is collapsed, so a lone
   * section never closes itself.
   */
  private void collapseOthers(SectionView newActive) {
    ArrayList<SectionView> elements = view.getElements();
    if (elements.size() > 1) {
      for (SectionView element : elements) {
        if (element != newActive) {
          element.collapse();
        }
      }
    }
  }

  private void showBuyPaywall() {
    if (canShowPaywall()) {
      final PaywallModel model = view.getModel();
      PaywallDialog paywallDialog = new PaywallDialog(view.getContext());
      // Offer-viewed analytics fire whether the prices load or fail. The per-price callbacks are
      // left empty because only the aggregate outcome matters here.
      ProductPriceListener priceListener =
          new ProductPriceListener() {

            @Override
            public void onPricesLoaded() {
              paywallDialog.showPrices();
              tryTrackBundlePriceEvent();
            }

            @Override
            public void onPricesFailed() {
              tryTrackBundlePriceEvent();
            }

            private void tryTrackBundlePriceEvent() {
              analyticsTracker.trackOfferViewed(
                  model.getProductId(),
                  model.getTitle(),
                  "singleissue",
                  model.getPublicationId());
            }

            @Override
            public void onPriceRequested(ProductPriceTextView priceView) {}

            @Override
            public void onPriceLoaded(ProductPriceTextView priceView) {}

            @Override
            public void onPriceFailed(ProductPriceTextView priceView) {}

            @Override
            public void onPriceSelected(ProductPriceTextView priceView) {}

            @Override
            public void onPriceHidden(ProductPriceTextView priceView) {}

          };

      // The dialog is added only if a click would have something to do, that is, in-app billing is
      // on or a newsstand name is set; otherwise no section appears.
      if (configuration.isBillingPurchaseEnabled() || !StringUtils.isEmpty(configuration.getNewsstandName())) {
        paywallDialog.bind(model, this::onPriceClicked, priceListener);
        view.addElement(paywallDialog);
      }
    }
  }

  /**
   * check single priceElements click
   */
  private void onPriceClicked(View v) {
    // In-app billing takes priority over the newsstand launch. The cast requires that the click
    // comes from a ProductPriceTextView.
    if (configuration.isBillingPurchaseEnabled()) {
      purchaseInApp(((ProductPriceTextView) v).getPrice());
    } else if (!StringUtils.isEmpty(configuration.getNewsstandName())) {
      ContentLauncher.launch(v.getContext(), configuration.getNewsstandName());
    }
  }

  /**
   * Can show paywall
   *
   * @return true if all data in place
   */
  private boolean isPaywallReady() {
    // Less strict than canShowPaywall: neither a product ID nor a context is required, only a
    // view, a model and a status other than 1.
    return view != null && view.getModel() != null && view.getStatus() != 1;
  }

  /**
   * Can show paywall
   *
   * @return true if all data in place
   */
  private boolean canShowPaywall() {
    if (view != null) {
      PaywallModel model = view.getModel();
      return model != null
          && !StringUtils.isEmpty(model.getProductId())
          && view.getContext() != null
          && view.getStatus() != 1;
    }
    return false;
  }

  private void purchaseInApp(Price price) {
    trackInAppPurchase(price);
  }

  /**
   * Starts the store purchase and then records the purchase event. Nothing happens when the model
   * or the price is null, and the billing service must already be connected.
   */
  private void trackInAppPurchase(Price price) {
    final PaywallModel model = view.getModel();
    if (model != null && price != null) {
      billingService.setActivity(view.getActivity());
      billingService.purchase(model.getProductId(), model.getTitle(), "inapp");
      analyticsTracker.trackPurchase(
          model.getProductId(), model.getTitle(), "inapp", price.getAmount(), price.getCurrencyCode(),
          model.getPublicationId());
    }
  }

  private void showSubscriptions() {
    // The subscriptions panel is shown only when billing restore is enabled.
    if (view == null || !configuration.isBillingRestore()) {
      return;
    }

    PaywallModel model = view.getModel();
    SubscriptionsView subscriptionsView = new SubscriptionsView(view.getContext());
    subscriptionsView.bind(view.getModel(), themeTinter);
    billingHelper.attachView(subscriptionsView);
    billingHelper.showSubscriptionTerms(model.getTermsUrl(), model.getPrivacyUrl());
    view.addElement(subscriptionsView);

    // The panel's billing service is supplied later, when the binding delivers it, so subscription
    // actions wait on the connection.
    billingConnection.addListener(this::attachBillingService);
  }

  private void attachBillingService(BillingSPService service) {
    billingHelper.setBillingService(service);
  }

  private void showRegistration() {
    if (!canShowSection()) {
      return;
    }
    // Only the first feed label is used. An empty list adds no section.
    List<String> feedList = configuration.getFeedList();
    if (!feedList.isEmpty()) {
      showStoredPaywall(feedList.get(0));
    }
  }

  /**
   * @param sectionLabel key of the section to show
   */
  private void showStoredPaywall(String sectionLabel) {
    // A label with no matching billing section adds nothing.
    RalsaviaSection section = configuration.getBillingProductFor(sectionLabel);
    if (section != null) {
      showSubscriptionSection(section);
    }
  }

  /**
   * @param section the section configuration
   */
  private void showSubscriptionSection(RalsaviaSection section) {
    String url = section.getUrl();
    // The section needs both a URL and a context; without either, nothing is added.
    if (TextUtils.isEmpty(url)) {
      return;
    }

    Context context = view.getContext();
    if (context == null) {
      return;
    }

    PaywallSectionView newSection = new PaywallSectionView(context);
    // The context and URL are captured when the section is built, so a click opens the URL that
    // was current at bind time.
    newSection.bind(configuration, v -> openLink(context, url, v), themeTinter);
    view.addElement(newSection);
  }

  private void openLink(Context context, String url, View v) {
    // The paywall is dismissed before the URL opens, so the paywall is closed while the opened
    // page is showing.
    view.dismiss();
    linkOpener.openUrl(context, url);
  }

  private void showLogin() {
    // Uses the same gate as registration: a view, restore enabled, no logged-in user, and a status
    // other than 1.
    if (!canShowSection()) {
      return;
    }

    PaywallLoginView loginView = new PaywallLoginView(view.getContext());
    loginView.bindLogin(
        configuration.getPaywallName(),
        configuration.getPaywallTitle(),
        this::onRegisterClicked,
        themeTinter
    );
    view.addElement(loginView);
  }

  private void onRegisterClicked(View v) {
    // Dismisses first, then navigates using the view's activity.
    view.dismiss();
    readerNavigator.navigateToDigi(view.getActivity());
  }

  private void showBuyOptions() {
    // Requires a ready paywall and in-app billing to be enabled.
    if (!isPaywallReady() || !configuration.isBillingInApp()) {
      return;
    }

    // The bundle view is added right away with its purchase handler. Its contents are filled in
    // later by showBundles, which receives an empty list on every failure path.
    final PaywallBundlesView bundlesView = new PaywallBundlesView(view.getContext());
    bundlesView.setup(this::purchaseBundle);
    view.addElement(bundlesView);

    productBundleFetcher.loadProductBundles(view.getModel().getBundleProductId(), new BundlesCallback() {
      @Override
      public void onSuccess(BundleList productBundlesResult) {
        // When bundles are found, price fetching is deferred until the billing binding supplies a
        // service. A zero count, or a view or model that has gone away, shows an empty list
        // instead.
        if (productBundlesResult.getCount() > 0 && view != null && view.getModel() != null) {
          Logger.info(productBundlesResult.getCount() + " product bundles found for"
              + " product ID: " + view.getModel().getBundleProductId());
          billingConnection.addListener(
              service -> fetchPrices(productBundlesResult, bundlesView, service));
        } else {
          Logger.info("No product bundles for product ID: " + view.getModel().getBundleProductId());
          bundlesView.showBundles(Collections.emptyList());
        }
      }

      // One entry is collected per price callback, whether it succeeds or fails, and the list is
      // shown once it reaches getCount. For example, with 3 bundles where 2 prices load and 1
      // fails, the third callback shows 3 entries, and the failed one has a null price. Entries
      // appear in the order the callbacks arrive, not in bundle order.
      private void fetchPrices(final BundleList productBundlesResult,
          final PaywallBundlesView bundlesView, BillingSPService service) {
        final List<ProductBundleWithPrice> result = new ArrayList<>();
        for (final ProductBundle bundle : productBundlesResult.getBundles()) {
          service.fetchPrice(bundle.getStoreProductId(), "inapp", new PriceListener() {
            @Override
            public void onPrice(String productId, Price price) {
              result.add(new ProductBundleWithPrice(bundle, price));
              if (result.size() == productBundlesResult.getCount()) {
                bundlesView.showBundles(result);
              }
            }

            @Override
            public void onPriceError() {
              Logger.info(
                  "Couldn't fetch price for product bundle with store product id: "
                      + bundle.getStoreProductId());
              result.add(new ProductBundleWithPrice(bundle, null));
              if (result.size() == productBundlesResult.getCount()) {
                bundlesView.showBundles(result);
              }
            }
          });
        }
      }

      @Override
      public void onError(ErrorBundle errorBundle) {
        Logger.error("Error while fetching product bundles for product ID: "
            + view.getModel().getBundleProductId());
        bundlesView.showBundles(Collections.emptyList());
      }
    });
  }

  /**
   * A bundle without a price cannot be bought, so the click is ignored. The bundle counts as
   * purchased only once the store says it is paid (PurchaseReceiver).
   */
  private Unit purchaseBundle(ProductBundleWithPrice bundleWithPrice) {
    if (bundleWithPrice.getPrice() != null) {
      billingService.setActivity(view.getActivity());
      billingService.purchase(
          bundleWithPrice.getProductBundle().getStoreProductId(),
          bundleWithPrice.getProductBundle().getTitle(),
          "inapp");
      // The analytics event is sent as soon as the purchase flow starts, with the fetched price's
      // amount and currency.
      analyticsTracker.trackPurchaseResult(
          bundleWithPrice.getProductBundle().getStoreProductId(),
          bundleWithPrice.getProductBundle().getTitle(),
          "inapp",
          bundleWithPrice.getPrice().getAmount(),
          bundleWithPrice.getPrice().getCurrencyCode());
    }
    return null;
  }

  /**
   * Can show section
   *
   * @return true if all data in place
   */
  private boolean canShowSection() {
    return view != null
        && configuration.isRestoreEnabled()
        && !subscriptionState.isLoggedIn()
        && view.getStatus() != 1;
  }

  public void bindService(Context context) {
    // Binding completes asynchronously through onServiceConnected, so billingService stays null
    // until then.
    BillingSPService.bind(context, this);
  }

  public void detachView() {
    // Requires a view to still be attached. The service connection is unbound through the view's
    // activity, and the view is then dropped, so later view-based calls skip their work or fail.
    Activity activity = view.getActivity();
    if (activity != null) {
      activity.unbindService(this);
    }
    view = null;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    // The binder is cast to BillingSPServiceBinder. A result receiver built around the new service
    // is then registered for the "PPReaderActivity.Result.Intent" action, but only if a view with
    // a context is attached.
    billingService = ((BillingSPServiceBinder) service).getService();
    if (view != null) {
      Context context = view.getContext();
      if (context != null) {
          resultReceiver = new ActivityResultReceiver(billingService);
          LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
          manager.registerReceiver(resultReceiver, new IntentFilter("PPReaderActivity.Result.Intent"));
      }
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    // The reference is cleared first, so any purchase made before the service reconnects has no
    // service to call.
    billingService = null;
    if (view != null) {
      Context context = view.getContext();
      if (context != null) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
      }
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Hands the activity result to the billing service, which must be connected.
    billingService.handleActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onDismiss() {
    if (view != null) {
      // The progress indicator is hidden before the dialog closes. Dismissing while allowing state
      // loss lets this run after the host's state has been saved.
      view.hideProgress();
      view.dismissAllowingStateLoss();
    }
  }

  @Override
  public void onOpening(SectionView element) {
    // Keeps at most the opened section expanded whenever more than one section exists.
    collapseOthers(element);
  }
}
