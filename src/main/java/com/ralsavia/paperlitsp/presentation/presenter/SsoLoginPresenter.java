/*
 * Presenter for single sign-on login, logout and account deletion that drives an optional
 * LoginView, dialogs and a message banner. A login request is built as JSON, progress is posted to
 * the view, and authentication then runs on the background executor. On success it stores the user
 * id in preferences, shows a welcome banner, tracks the login, starts a purchase sync through a
 * bound billing service and broadcasts an account change locally. Every view update is posted
 * through the UI executor and goes through showMessageOrToast, which falls back to a toast when no
 * view is attached.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingSPServiceBinder;
import com.ralsavia.billing.services.BillingServiceProvider;
import com.ralsavia.billing.services.PurchaseSyncListener;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.configuration.TitleResolver;
import com.ralsavia.paperlitcore.domain.Account;
import com.ralsavia.paperlitcore.domain.AccountDomain;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.interactors.DeleteAccountUseCase;
import com.ralsavia.paperlitsp.interactors.LogoutUseCase;
import com.ralsavia.paperlitsp.manager.SessionManager;
import com.ralsavia.paperlitsp.presentation.mapper.IssueMapper;
import com.ralsavia.paperlitsp.presentation.view.LoginView;
import com.ralsavia.paperlitsp.presentation.view.component.MessageBanner;
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog;
import com.ralsavia.reader.ContentLauncher;
import com.ralsavia.reader.analytics.RalsaviaAnalytics;
import com.ralsavia.reader.navigation.DigiContentNavigator;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class SsoLoginPresenter implements Presenter {

    /**
     * Assigned only inside the billing ServiceConnection callbacks and set back to null when the
     * service disconnects.
     */
    private BillingSPService billingService;
    /**
     * May be null for the presenter's whole life; the UI paths check for it before using it.
     */
    private LoginView view;

    private final Context context;
    private final ApiService apiClient;
    private final PostExecutionThread uiExecutor;
    private final ThreadExecutor backgroundExecutor;
    private final BillingServiceProvider billingProvider;
    private final com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration configuration;
    private final IssueMapper issueMapper;
    private final DigiContentNavigator navigator;
    private final MessageBanner messenger;
    private final RalsaviaAnalytics accountTracker;
    private final LogoutUseCase logoutInteractor;
    private final DeleteAccountUseCase deleteAccountInteractor;
    private final SessionManager session;

    public SsoLoginPresenter(final Context context, final ApiService apiClient,
                             final ThreadExecutor backgroundExecutor, final PostExecutionThread uiExecutor,
                             final com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration configuration,
                             final DigiContentNavigator navigator,
                             final IssueMapper issueMapper,
                             final BillingServiceProvider billingProvider,
                             final RalsaviaAnalytics accountTracker,
                             final MessageBanner messenger,
                             final LogoutUseCase logoutInteractor,
                             final DeleteAccountUseCase deleteAccountInteractor) {
        this.context = context;
        this.apiClient = apiClient;
        this.configuration = configuration;
        this.navigator = navigator;
        this.uiExecutor = uiExecutor;
        this.backgroundExecutor = backgroundExecutor;
        this.issueMapper = issueMapper;
        this.billingProvider = billingProvider;
        this.accountTracker = accountTracker;
        this.messenger = messenger;
        this.logoutInteractor = logoutInteractor;
        this.deleteAccountInteractor = deleteAccountInteractor;

        // Taken from the SessionManager singleton rather than injected, so every presenter shares
        // the same session object.
        session = SessionManager.getInstance();
    }

    /**
     * Sets the view
     */
    public void setView(final LoginView view) {
        // Until this is called, results are shown as toasts instead of view messages.
        this.view = view;
    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {

    }

    /**
     * Wraps the caller's credentials with the login type and hands the result to loginWithJson.
     */
    public void login(final String loginType, final JSONObject credentials) {
        final JSONObject jsonObject = buildLoginPayload(loginType, credentials);
        loginWithJson(jsonObject);
    }

    @NonNull
    private JSONObject buildLoginPayload(String loginType, JSONObject credentials) {
        // For example, type "google" gives {"credentials": {...}, "loginType": "google"}; a
        // JSONException is only logged, so a partly filled object may still be returned.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("credentials", credentials);
            jsonObject.put("loginType", loginType);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    public void logout(final PPDialog dialog) {

        // With a dialog the spinner shows progress; without one the view's own progress indicator
        // is shown instead.
        if (dialog != null) {
            dialog.showSpinner();
        } else {
            notifyViewRefresh();
        }
        logoutInteractor.logout(new LogoutUseCase.LogoutCallback() {
            @Override
            public void onSuccess() {
                if (dialog != null) {
                    dialog.showDialog(SsoLoginPresenter.this.context.getString(R.string.sp_logout_result_success));
                }
                if (view != null) {
                    SsoLoginPresenter.this.view.close();
                }
            }

            @Override
            public void onError(ErrorBundle error) {
                if (dialog != null) {
                    dialog.showDialog(SsoLoginPresenter.this.context.getString(R.string.sp_logout_result_error));
                }
                // Passes false, so a failed logout leaves the view open and shows the message
                // there.
                showError("Error", false);
            }
        });

    }

    /**
     * The dialog is used without a null check, so callers must pass one. A successful deletion is
     * followed by a logout, and the view closes only after that logout succeeds.
     */
    public void deleteAccount(final PPDialog dialog) {
        dialog.showSpinner();
        deleteAccountInteractor.deleteAccount(new DeleteAccountUseCase.DeleteAccountCallback() {
            @Override
            public void onSuccess() {

                logoutInteractor.logout(new LogoutUseCase.LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        dialog.showDialog(SsoLoginPresenter.this.context.getString(R.string.sp_delete_account_result_success));
                        if (view != null) {
                            SsoLoginPresenter.this.view.close();
                        }
                    }

                    @Override
                    public void onError(ErrorBundle error) {
                        // Reached after the account was already deleted, so the dialog shows the
                        // logout error text and not the delete error text.
                        dialog.showDialog(SsoLoginPresenter.this.context.getString(R.string.sp_logout_result_error));
                    }
                });
            }

            @Override
            public void onError(ErrorBundle error) {
                dialog.showDialog(SsoLoginPresenter.this.context.getString(R.string.sp_delete_account_result_error));
            }
        });

    }

    public void loginWithJson(final JSONObject jsonObject) {

        // Progress is posted before the network work is queued, so the view shows its spinner
        // first.
        notifyViewRefresh();

        // Authentication runs off the calling thread on the background executor.
        backgroundExecutor.execute(() -> performLogin(jsonObject));
    }

    private void performLogin(JSONObject jsonObject) {
        try {
            apiClient.authenticate(context, jsonObject, new ApiService.AccountCallback() {
                @Override
                public void onSuccess(final AccountDomain account) {
                    // The purchase sync is started but not waited on; its listener ignores every
                    // result, so login success does not depend on the billing outcome.
                    bindBillingService(context, new PurchaseSyncListener() {
                        @Override
                        public void onCompleted() {
                            // The success path has already run, once, below.
                        }

                        @Override
                        public void onError(String message) {

                        }

                        @Override
                        public void onProgress(int code, int requestCode) {

                        }
                    });
                    onLoginSuccess(account);
                }
                @Override
                public void onError(Exception e) {
                    // Passes true, so an authentication error also closes the view once the
                    // message has been shown.
                    showError(e.getMessage(), true);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            // Covers exceptions thrown by the authenticate call itself, as opposed to errors it
            // reports through onError.
            showError("Error", true);
        }
    }

    /**
     * Stores the id, shows the welcome banner, tracks the login and broadcasts the account change,
     * then finishes with showError(null, true), which hides progress and closes the view.
     */
    private void onLoginSuccess(AccountDomain account) {
        storeSsoUserId(account);
        showWelcomeMessage();
        accountTracker.trackLogin(account);
        sendAccountChangeBroadcast(context);
        showError(null, true);
    }

    private void showWelcomeMessage() {

        TitleResolver titleResolver = new TitleResolver();
        int res = titleResolver.getLoginMessageRes(context);
        String message = context.getString(res);
        // The welcome banner is skipped when the resolved login message string is empty.
        if(StringUtils.isEmpty(message)) {
            return;
        }

        // Posted through the UI executor because the banner has to be shown from there, whatever
        // thread the callback runs on.
        uiExecutor.post(() -> showMessage(message));

    }

    private void showMessage(String message) {
        // The banner is attached to whichever activity ContentLauncher reports as current, not to
        // the login view.
        messenger.show(ContentLauncher.getCurrentActivity(), message);
    }

    private void storeSsoUserId(final AccountDomain account) {
        final Account simpleAccount = account.getAccount();
        final String userId = simpleAccount.getRalsaviaId();
        final SharedPreferences.Editor editor = getAnalyticsEditor();
        // Written to the analytics preference file under "sso_user_id", replacing any earlier
        // value.
        editor.putString("sso_user_id", userId);
        editor.apply();
    }

    private SharedPreferences.Editor getAnalyticsEditor() {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("PPAnalytics.preferences",
                Context.MODE_PRIVATE);
        return sharedPreferences.edit();
    }

    private void notifyViewRefresh() {
        // With no UI executor the refresh is dropped; the same guard appears in showError.
        if (uiExecutor == null) {
            return;
        }

        uiExecutor.post(() -> refreshView());
    }

    private void refreshView() {
        if (!hasView()) {
            return;
        }
        view.showProgress();
    }

    private boolean hasView() {
        return view != null;
    }

    /**
     * Every message and close request goes through here; with a null UI executor it does nothing
     * at all.
     */
    public void showError(final String error, boolean closeView) {
        if (uiExecutor == null) {
            return;
        }

        uiExecutor.post(()-> showMessageOrToast(error, closeView));

    }

    private void showMessageOrToast(String error, boolean closeView) {
        // Without a view a non-empty error becomes a short toast, and null or empty errors are not
        // shown at all.
        if (!hasView()) {
            if (!StringUtils.isEmpty(error)) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        } else if (view != null) {
            view.hideProgress();
            // The message is forwarded even when null, which is what the login success path sends.
            view.showMessage(error);
            // The view is closed only when requested, after the progress has been hidden and the
            // message shown.
            if (closeView) {
                view.close();
            }
        }
    }

    @Override
    public void start(Context applicationContext) {
        //nothing here
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
    }

    private void bindBillingService(Context context, final PurchaseSyncListener callback) {
        // Binds only long enough to start one sync. The connection unbinds itself as soon as the
        // service is connected.
        BillingSPService.bind(context, new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName componentName, final IBinder binder) {

                // Assumes the binder returned for this service is a BillingSPServiceBinder.
                billingService = ((BillingSPServiceBinder) binder).getService();
                billingService.syncPurchases("auto", callback);
                // Unbinding straight after requesting the sync means the service is not kept bound
                // by this presenter.
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(final ComponentName componentName) {
                billingService = null;
            }

        });
    }

    public void showSnackbar(final View view, final String url) {
        if (view != null) {
            // A null view is ignored, so no snackbar appears.
            Snackbar.make(view, url, Snackbar.LENGTH_LONG).show();
        }
    }

    public void openUrl(final Context context, final String url) {
        // openUrl and openUrlFromTab send the same broadcast; neither one adds anything to show
        // where the URL came from.
        this.sendBrowserBroadcast(context, url);
    }

    public void openUrlFromTab(final Context context, final String url) {
        this.sendBrowserBroadcast(context, url);
    }

    private void sendBrowserBroadcast(final Context context, final String url) {

        // Delivered only inside the app through LocalBroadcastManager, with the URL and the "ppbt"
        // extra set to "header".
        final Intent intent = new Intent(
                "com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
        intent.putExtra("url", url);
        intent.putExtra("ppbt", "header");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    private void sendAccountChangeBroadcast(final Context context) {

        // Carries no extras; receivers only learn that the signed-in account changed.
        final Intent intent = new Intent("SSOLoginPresenter.accountChange");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }
}
