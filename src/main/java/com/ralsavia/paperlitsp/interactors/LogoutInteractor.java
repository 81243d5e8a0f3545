/*
 * Signs the user out on a worker thread and cleans up local state on success. logout stores the
 * callback and submits this object to the ThreadExecutor, and run calls ApiService.logoutAccount
 * with an AccountCallback. Its success path invalidates the account list, removes a stored user id
 * from preferences, updates analytics and clears the billing user, and finally broadcasts an
 * account change and posts onSuccess. An error from the API is wrapped in ExceptionError and
 * posted to onError through PostExecutionThread.
 */
package com.ralsavia.paperlitsp.interactors;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingSPServiceBinder;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.AccountDomain;
import com.ralsavia.paperlitcore.domain.error.ExceptionError;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.reader.analytics.RalsaviaAnalytics;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import java.io.IOException;

public final class LogoutInteractor implements LogoutUseCase {

    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;
    private final ApiService spRalsaviaApi;
    private final AccountDomain appAccountList;
    private final Context applicationContext;
    private final RalsaviaAnalytics ippAnalytics;

    /**
     * Set by logout and read by the posted tasks, so a later logout call replaces the callback
     * that earlier results reach.
     */
    private LogoutCallback callback;

    public LogoutInteractor(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread,
                            ApiService spRalsaviaApi, AccountDomain appAccountList,
                            Context applicationContext, RalsaviaAnalytics ippAnalytics) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.spRalsaviaApi = spRalsaviaApi;
        this.appAccountList = appAccountList;
        this.applicationContext = applicationContext;
        this.ippAnalytics = ippAnalytics;
    }

    @Override
    public void logout(LogoutCallback logoutCallback) {
        this.callback = logoutCallback;
        this.threadExecutor.execute(this);
    }

    @Override
    public void run() {
        try {
            // keeps the IOException catch below legal
            if (false) {
                throw (IOException) null;
            }
            spRalsaviaApi.logoutAccount(new ApiService.AccountCallback() {
                @Override
                public void onSuccess(AccountDomain newAccount) {
                    // Invalidation comes before the analytics update so that updateAccounts sees
                    // the invalidated list.
                    appAccountList.invalidate();
                    clearPreferences();
                    ippAnalytics.updateAccounts(appAccountList);
                    unbindBilling();
                    // Runs last, after all local cleanup has been started; the billing step only
                    // binds here and finishes later, when the service connects.
                    notifyAccountChange();
                }

                @Override
                public void onError(Exception exception) {
                    notifyError(new ExceptionError(exception));
                }
            });
        } catch (IOException exception) {
            notifyError(new IoFailure(exception));
        }
    }

    private void clearPreferences() {
        // Only the sso_user_id key is removed; other keys in the file stay.
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("PPAnalytics.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("sso_user_id");
        // apply writes in the background without waiting for the result.
        editor.apply();
    }

    private void unbindBilling() {
        // Once connected, this clears the billing user with a null user and the fixed source
        // value, then unbinds itself, so each logout binds once and releases the binding after one
        // connection.
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
                ((BillingSPServiceBinder) serviceBinder)
                        .getService()
                        .setUser(null, "auto");

                applicationContext.unbindService(this);
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        BillingSPService.bind(applicationContext, serviceConnection);
    }

    private void notifyAccountChange() {
        // The broadcast is sent from whatever thread delivered onSuccess, before the success
        // callback is posted to the post-execution thread.
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent("SSOLoginPresenter.accountChange"));
        postExecutionThread.post(new Runnable() {
            @Override
            public final void run() {
                callback.onSuccess();
            }
        });
    }

    private void notifyError(ErrorBundle error) {
        postExecutionThread.post(new Runnable() {
            @Override
            public final void run() {
                callback.onError(error);
            }
        });
    }

}
