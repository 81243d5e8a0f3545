/*
 * Shows the signed-in account's profile: avatar, name, email, a plan description, a delete-account
 * link when a billing URL is configured, and a list of active subscriptions. The instance is
 * retained, so onCreateView may run several times on it; each run refreshes the injected fields,
 * rebinds the views and attaches the billing presenter to this view. loadContent fills in the
 * account data after the base class calls it from onActivityCreated. The presenter pushes
 * subscriptions back through the SubscriptionsView methods, and logout and delete-account go to
 * resultHandler after a confirming dialog.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.BillingServiceBinding;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.domain.Subscription;
import com.ralsavia.paperlitcore.domain.Account;
import com.ralsavia.paperlitcore.domain.AccountDomain;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.internal.utils.cache.BitmapCache;
import com.ralsavia.paperlitsp.presentation.presenter.AccountCheckPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.payment.PaymentController;
import com.ralsavia.paperlitsp.presentation.view.dialogs.DialogManager;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;
import com.ralsavia.paperlitsp.presentation.view.SubscriptionsView;
import com.ralsavia.reader.util.DialogTextFactory;
import com.ralsavia.reader.util.NetworkChecker;
import com.ralsavia.reader.util.settings.ReaderSettings;
import com.ralsavia.reader.view.PPTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

import kotlin.Unit;

public class SSOProfileFragment extends SSOBaseFragment implements SubscriptionsView {

    /**
     * The five package-private fields from here are written directly by SSOProfileFragmentInjector
     * and read from onCreateView onward.
     */
    BitmapCache imageLoader;

    RalsaviaConfiguration configuration;

    ReaderSettings preferences;

    PaymentController billingPresenter;

    DialogManager dialogBuilder;

    /**
     * Created only when billing restore is configured, and kept so the next onCreateView can
     * unbind it.
     */
    private BillingServiceBinding billingBinding;

    /**
     * These view fields are set by SSOProfileFragment_ViewBinding and set back to null on unbind,
     * which is why code that may run late checks them for null.
     */
    @BindView(R.id.profile_thumb)
    CircleImageView profileThumb;
    @BindView(R.id.profile_thumb_placeholder)
    ImageView profileThumbPlaceholder;
    @BindView(R.id.profile_name)
    PPTextView profileName;
    @BindView(R.id.profile_email)
    PPTextView profileEmail;
    @BindView(R.id.profile_description_logout)
    PPTextView profileDescriptionLogout;
    @BindView(R.id.fragment_issue_paywall_subscriptions_layout)
    LinearLayout subscriptionsLayout;
    @BindView(R.id.profile_logout)
    Button profileLogout;
    @BindView(R.id.deleteAccountTextView)
    PPTextView deleteAccountTextView;

    /**
     * Retained, so the session and resultHandler given here survive configuration changes and are
     * not set again in onCreateView.
     */
    public static SSOProfileFragment newInstance(AccountCheckPresenter session, SsoLoginPresenter resultHandler) {
        SSOProfileFragment fragment = new SSOProfileFragment();
        fragment.setDependencies(session, resultHandler);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The retained instance makes its view again on a rotation: the presenter and binding of
        // the earlier view are let go before new ones are made.
        if (billingPresenter != null) billingPresenter.stop();
        if (billingBinding != null) billingBinding.unbind();
        // billingPresenter, configuration, preferences and dialogBuilder are read from here on, so
        // they must be set by this call or earlier.
        DependencyInjector.inject(this);
        View view = inflater.inflate(R.layout.fragment_sso_profile, container, false);
        // Fills the view fields and the click handlers; loadPlaceholderLogo below and loadContent
        // later both need those fields set.
        ButterKnife.bind(this, view);
        Context context = getContext();
        // getContext is null when detached, and then the presenter gets no view and no billing
        // binding is made.
        if (context != null) {
            billingPresenter.attachView(this);
            if (configuration.isBillingRestore()) {
                billingBinding = new BillingServiceBinding(context);
                // Once the billing service is bound, bindBillingService hands it to the presenter.
                billingBinding.addListener(this::bindBillingService);
            }
        }
        loadPlaceholderLogo();
        return view;
    }

    private void bindBillingService(BillingSPService billingSPService) {
        billingPresenter.setBillingService(billingSPService);
    }

    private void loadPlaceholderLogo() {
        // The stored header logo fills the placeholder, which stays visible until an avatar bitmap
        // arrives and hides it.
        BitmapDrawable logoDrawable = preferences.getDrawable("newsstand-header-logo", -1);
        profileThumbPlaceholder.setImageDrawable(logoDrawable);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void loadContent() {
        // Called by the base class after the view exists; with no stored account, every view keeps
        // its layout content.
        Context context = getContext();

        Account account = AccountDomain.getInstance(context).getAccount();
        if (account != null) {
            // The avatar is requested at 300 by 300. The callback may come after unbind, so it
            // checks each view for null, and a null bitmap leaves the placeholder showing; as an
            // example for the name below, a first name "Ann" with no last name gives "Ann " and
            // then "Ann" after trim.
            imageLoader.load(account.getAvatarUrl(), 300, 300, new BitmapCache.BitmapCallback() {
                @Override
                public void setImageBitmap(Bitmap bitmap) {
                    if (bitmap != null) {
                        if (profileThumbPlaceholder != null) profileThumbPlaceholder.setVisibility(View.GONE);
                        if (profileThumb != null) profileThumb.setImageBitmap(bitmap);
                    }
                }
            });
            // A missing first or last name is left out.
            profileName.setText(new StringBuilder().append(Objects.toString(account.getFirstName(), "")).append(" ")
                    .append(Objects.toString(account.getLastName(), "")).toString().trim());
            profileEmail.setText(account.getEmail());

            String subPlan = account.getPlanKey();
            // The plan key is mapped through the configuration to the description text shown in
            // the profile.
            String descriptionLogout = configuration.getBillingSubValue(subPlan);
            profileDescriptionLogout.setText(descriptionLogout);

            // The delete-account link is offered only when a billing URL is set; OR-ing in the
            // underline flag keeps the view's other paint flags.
            if (!StringUtils.isEmpty(configuration.getBillingUrl())) {
                deleteAccountTextView.setVisibility(View.VISIBLE);
                deleteAccountTextView.setPaintFlags(deleteAccountTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                deleteAccountTextView.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.profile_logout)
    public void onProfileLogoutButtonPressed() {
        // Logout needs a connection: when offline, only a toast is shown and no dialog opens.
        if (new NetworkChecker().isConnected(getContext())) {
            PPDialog dialog = dialogBuilder.createDialog(
                    getString(R.string.sp_logout_warning_header),
                    getString(R.string.sp_logout_warning),
                    getString(R.string.sp_yes),
                    getString(R.string.sp_no));
            dialog.show(requireActivity().getSupportFragmentManager(), "PPSquaredDialog.Fragment");
            // The confirm action hands this dialog on to resultHandler.logout.
            dialog.setCtaAction(() -> logout(dialog));
        } else {
            Toast.makeText(getContext(), R.string.sp_err_logout_no_conn, Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.deleteAccountTextView)
    public void onDeleteaccountPressed() {
        // No connection check is made before offering account deletion; the confirm action hands
        // the dialog to resultHandler.deleteAccount.
        PPDialog dialog = dialogBuilder.createDialog(
                getString(R.string.sp_delete_account),
                DialogTextFactory.INSTANCE.getDeleteAccountMessage(requireContext(), configuration),
                getString(R.string.sp_delete_account),
                getString(R.string.sp_go_back_to_app));
        dialog.show(requireActivity().getSupportFragmentManager(), "PPSquaredDialog.Fragment");
        dialog.setCtaAction(() -> deleteAccount(dialog));
    }

    @Override
    public void onDestroy() {
        // super.onDestroy unregisters from the result forwarder first, and then the presenter is
        // stopped, as it also is before each new view in onCreateView.
        super.onDestroy();
        billingPresenter.stop();
    }

    /**
     * The loading, purchase and restore callbacks below are left empty, so this screen shows no
     * progress for them.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    public void onPurchaseStarted() {
    }

    public void onPurchaseFinished() {
    }

    public void onRestoreStarted() {

    }

    public void onRestoreFinished() {
    }

    /**
     * Errors and messages from the presenter are not shown on this screen.
     */
    @Override
    public void showError() {
    }

    @Override
    public void showMessage(@NonNull String message) {
    }

    @Override
    public void clearSubscriptions() {
        clearViews(subscriptionsLayout);
    }

    @Override
    public void addSubscription(String label, String expiration) {
        // Must run while attached, since the inflater comes from getContext().
        Context context = getContext();
        // Inflated with attachToRoot false and added at the end, so each call appends one row
        // after the rows already present.
        View subscriptionItem = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.active_subscription_view, subscriptionsLayout, false);
        subscriptionItem.setBackgroundColor(getResources().getColor(R.color.primary_background_color_1));
        TextView labelSubscription = subscriptionItem.findViewById(R.id.active_subscription_view_label);
        labelSubscription.setTextColor(getResources().getColor(R.color.primary_tint_color_1));
        labelSubscription.setText(label);
        TextView expirationSubscription = subscriptionItem.findViewById(R.id.active_subscription_expiration_view_label);
        // An empty expiration hides its label, leaving only the plan label in the row.
        if (!StringUtils.isEmpty(expiration)) {
            expirationSubscription.setTextColor(getResources().getColor(R.color.primary_tint_color_1));
            expirationSubscription.setText(expiration);
            expirationSubscription.setVisibility(View.VISIBLE);
        } else {
            expirationSubscription.setVisibility(View.GONE);
        }
        subscriptionsLayout.addView(subscriptionItem);
    }

    @Override
    public void showSubscription(Subscription subscription, Price price, View.OnClickListener listener) {
    }

    @Override
    public void showSubscriptions() {
        showSubscriptionsLayout();
    }

    @Override
    public void hideSubscriptions() {
        hideSubscriptionsLayout();
    }

    @Override
    public boolean isReady() {
        // Always reports not ready to the presenter.
        return false;
    }

    /**
     * The remaining view callbacks do nothing on this screen.
     */
    @Override
    public void setVisibility(int visibility) {
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void hideError() {
    }

    @Override
    public void showEmptyState() {
    }

    @Override
    public void hideEmptyState() {
    }

    @Override
    public void showContent() {
    }

    /**
     * Null-safe, since the bound views are null after unbind.
     */
    private void setViewVisibility(@Nullable View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void clearViews(@Nullable LinearLayout container) {
        if (container != null) {
            container.removeAllViews();
        }
    }

    private void hideSubscriptionsLayout() {
        setViewVisibility(subscriptionsLayout, View.GONE);
    }

    private void showSubscriptionsLayout() {
        setViewVisibility(subscriptionsLayout, View.VISIBLE);
    }

    /**
     * Returns Unit so it fits the confirm action given to setCtaAction, with null as the value;
     * the work itself is done by resultHandler.
     */
    private Unit logout(PPDialog dialog) {
        resultHandler.logout(dialog);
        return null;
    }

    private Unit deleteAccount(PPDialog dialog) {
        resultHandler.deleteAccount(dialog);
        return null;
    }
}
