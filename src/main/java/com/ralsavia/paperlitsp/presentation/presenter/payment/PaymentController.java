package com.ralsavia.paperlitsp.presentation.presenter.payment;

import android.content.Context;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.domain.Subscription;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitsp.interactors.ListSubscriptionsUseCaseContract;
import com.ralsavia.paperlitsp.presentation.view.SubscriptionsView;

import java.util.List;

/**
 * Shows the logged-in user's subscriptions in a SubscriptionsView; the load starts once the
 * billing service is set (bound).
 */
public class PaymentController implements ListSubscriptionsUseCaseContract.ListSubscriptionsCallback {

    private final ListSubscriptionsUseCaseContract listSubscriptions;
    private SubscriptionsView view;
    private BillingSPService billingService;
    /**
     * Set by start. It must be set before setBillingService, which passes it to the use case.
     */
    private Context context;

    public PaymentController(ListSubscriptionsUseCaseContract listSubscriptions) {
        this.listSubscriptions = listSubscriptions;
    }

    public void start(Context context) {
        this.context = context;
    }

    public void attachView(SubscriptionsView view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    /**
     * The bound billing service: loads the user's subscriptions into the view.
     */
    public void setBillingService(BillingSPService billingService) {
        this.billingService = billingService;
        // Each call starts a new load, so rebinding the service reloads the subscriptions.
        listSubscriptions.execute(this, context);
    }

    /**
     * The paywall's subscriptions view shows the terms and privacy links of the model it is bound
     * to; nothing is kept here.
     */
    public void showSubscriptionTerms(String termsUrl, String privacyUrl) {
    }

    public void release() {
        // Drops the service reference only. A load already running still reports back.
        billingService = null;
    }

    public void stop() {
        release();
        detachView();
    }

    @Override
    public void onSubscriptionsLoaded(List<Subscription> subscriptions) {
        // Results that arrive after detachView are ignored.
        if (view == null) {
            return;
        }
        // Cleared first, so that repeated loads replace the rows instead of adding to them.
        view.clearSubscriptions();
        for (Subscription subscription : subscriptions) {
            view.addSubscription(subscription.getStringForKey("name"),
                    subscription.getStringForKey("validUntil"));
        }
        // An empty result hides the section instead of showing it empty.
        if (subscriptions.isEmpty()) {
            view.hideSubscriptions();
        } else {
            view.showSubscriptions();
        }
    }

    @Override
    public void onError(ErrorBundle error) {
        if (view != null) {
            // A failed load hides the section and shows no message.
            view.hideSubscriptions();
        }
    }
}
