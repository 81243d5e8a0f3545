/*
 * Implements the app's subscriptions view as a paywall section. bind puts the terms and privacy
 * links into one text. The interface calls show, clear or add subscription rows, or swap the rows
 * for the no-subscriptions line. Calls for loading, errors, empty state, messages, dismissal and a
 * single subscription have empty bodies and change nothing on screen.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavia.billing.Price;
import com.ralsavia.paperlitcore.configuration.ThemeTinter;
import com.ralsavia.paperlitcore.domain.Subscription;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.SectionView;

/**
 * The paywall's subscriptions section: the user's subscriptions (PaymentController fills it), or
 * a line saying there is none, and the terms and privacy links of the paywall's model.
 */
public final class SubscriptionsView extends SectionView
        implements com.ralsavia.paperlitsp.presentation.view.SubscriptionsView {

    public SubscriptionsView(Context context) {
        super(context, null, 0);
    }

    @Override
    public int getTitleId() {
        return R.string.sp_subscriptions;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.paywall_element_subscriptions;
    }

    public void bind(PaywallModel model, ThemeTinter tinter) {
        setup(tinter);
        // Each URL becomes "" when null or empty, then the two are joined with a newline and
        // trimmed. With only a privacy URL p, "\np" trims to "p"; with neither URL, the text is
        // empty.
        String terms = TextUtils.join("\n", new String[] {
                TextUtils.isEmpty(model.getTermsUrl()) ? "" : model.getTermsUrl(),
                TextUtils.isEmpty(model.getPrivacyUrl()) ? "" : model.getPrivacyUrl()}).trim();
        ((TextView) findViewById(R.id.termsTextView)).setText(terms);
    }

    @Override
    public void showSubscriptions() {
        // The rows and the no-subscriptions line are alternatives, and this method and
        // hideSubscriptions each set both of them.
        findViewById(R.id.subscriptionsLayout).setVisibility(VISIBLE);
        findViewById(R.id.noSubscriptionsTextView).setVisibility(GONE);
    }

    @Override
    public void hideSubscriptions() {
        findViewById(R.id.subscriptionsLayout).setVisibility(GONE);
        findViewById(R.id.noSubscriptionsTextView).setVisibility(VISIBLE);
    }

    @Override
    public void clearSubscriptions() {
        ((ViewGroup) findViewById(R.id.subscriptionsLayout)).removeAllViews();
    }

    @Override
    public void addSubscription(String subscriptionName, String subscriptionExpiration) {
        ViewGroup rows = findViewById(R.id.subscriptionsLayout);
        // Inflated with rows as parent but not attached, so the row gets that parent's layout
        // params, then added at the end. Rows pile up unless clearSubscriptions runs first.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.active_subscription_view, rows, false);
        ((TextView) row.findViewById(R.id.active_subscription_view_label)).setText(subscriptionName);
        ((TextView) row.findViewById(R.id.active_subscription_expiration_view_label)).setText(subscriptionExpiration);
        rows.addView(row);
    }

    @Override
    public boolean isReady() {
        // Reports ready only while the section is attached to a window; a detached section returns
        // false.
        return isAttachedToWindow();
    }

    @Override
    public void dismiss() { }

    @Override
    public void showLoading() { }

    @Override
    public void hideLoading() { }

    @Override
    public void showEmptyState() { }

    @Override
    public void hideEmptyState() { }

    @Override
    public void showError() { }

    @Override
    public void hideError() { }

    @Override
    public void showContent() { }

    @Override
    public void showMessage(String message) { }

    @Override
    public void showSubscription(Subscription subscription, Price price, OnClickListener clickListener) { }
}
