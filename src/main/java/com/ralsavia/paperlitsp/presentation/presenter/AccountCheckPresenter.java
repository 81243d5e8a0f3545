/*
 * Checks the user's account and billing state when the app starts, and tells a listener when the
 * check ends or the login state flips. checkAccount starts two independent paths: a startup check
 * and a billing-service bind that runs the provider's check. When online, the startup check either
 * syncs SSO data and tests the stored expiration date, or runs a silent login. Network calls run
 * on the io executor, and every listener call is posted through the main executor. appAccountList
 * is shared state: network callbacks replace it and later steps read it, while wasLoggedIn caches
 * the login state that the broadcast receiver compares against.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingCallback;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingSPServiceBinder;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.Account;
import com.ralsavia.paperlitcore.domain.AccountDomain;
import com.ralsavia.paperlitcore.domain.AppAccountListener;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.presentation.sso.SSOFragment;
import com.ralsavia.reader.analytics.RalsaviaAnalytics;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.util.NetworkChecker;
import com.ralsavia.reader.util.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AccountCheckPresenter implements Presenter {

  /**
   * Receives onAccountListChanged when a check ends and onAccountUpdated when the login state
   * changes; it is null when detached or stopped, and each notify then does nothing.
   */
  private AppAccountListener listener;
  private SSOFragment ssoFragment;
  /**
   * Replaced wholesale by the syncSSOLogin and syncSSOAccount callbacks; the expiration and
   * billing steps that follow read whatever list is held at that moment.
   */
  private AccountDomain appAccountList;
  private RalsaviaAnalytics accountSaver;
  private ApiService accountApi;
  private ThreadExecutor ioExecutor;
  private PostExecutionThread mainExecutor;
  private Context context;

  private LocalBroadcastManager broadcastManager;
  /**
   * Login state last seen; the receiver notifies only when isLoggedIn() differs from it.
   */
  private boolean wasLoggedIn;

  /**
   * Fires on the local broadcast action registered in attachListener. The cached state is updated
   * before notifying, so repeated broadcasts with no change stay silent. Starting logged out, a
   * broadcast after login sees true against false, stores true and notifies once; a second
   * broadcast with the user still logged in sees true against true and does nothing.
   */
  private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (hasAccountChanged()) {
        updateExpirationState();
        notifyAccountChanged();
      }
    }
  };

  public AccountCheckPresenter(Context context, AccountDomain accountList,
      ApiService accountApi, RalsaviaAnalytics accountSaver, ThreadExecutor ioExecutor,
      PostExecutionThread mainExecutor) {
    this.appAccountList = accountList;
    this.mainExecutor = mainExecutor;
    this.accountApi = accountApi;
    this.accountSaver = accountSaver;
    this.ioExecutor = ioExecutor;
    this.context = context;
    this.broadcastManager = LocalBroadcastManager.getInstance(context);
    // Records the login state at construction so the first broadcast compares against it.
    this.updateExpirationState();
  }

  private void updateExpirationState() {
    this.wasLoggedIn = this.isLoggedIn();
  }

  private boolean hasAccountChanged() {
    return isLoggedIn() != wasLoggedIn;
  }

  /**
   * Both steps start together: checkBillingService does not wait for the startup check, and only
   * the startup check ends in onAccountListChanged.
   */
  public void checkAccount() {
    checkAccountAtStartup();
    checkBillingService();
  }

  private void checkAccountAtStartup() {
    NetworkChecker networkChecker = new NetworkChecker();
    boolean isOnline = networkChecker.isOnline(context);
    // Being offline ends the check at once, so the listener still gets its finished call without
    // any network attempt.
    if (!isOnline) {
      Logger.log("checkForAccountAtStartup() - App offline");
      finishCheck();
      return;
    }
    // Without an app account the SSO data is synced and its expiration tested; with one, a silent
    // login refreshes it.
    if (hasNoAppAccount()) {
      checkForSSOExpiration2();
    } else {
      checkForSSOLogin2();
    }
  }

  public void checkBillingService() {
    final Context appContext = context;
    ServiceConnection connection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        BillingSPServiceBinder serviceBinder = (BillingSPServiceBinder) service;
        // Runs the provider's check with both arguments null, then unbinds straight away from
        // inside the connection callback; the outcome of the check is not observed here.
        serviceBinder.getProvider().check(null, null);
        appContext.unbindService(this);
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {

      }
    };
    BillingSPService.bind(context, connection);
  }

  // region Sync AppAccount
  private void checkForSSOLogin2() {
    // Only the network call is handed to the io executor; each branch of its callbacks hands off
    // to finishCheck, either directly or through a restore callback.
    ioExecutor.execute(
        () -> syncSSOLogin()
    );
  }

  private void syncSSOLogin() {
    this.accountApi.silentLogin(context, new ApiService.AccountCallback() {
      @Override
      public void onSuccess(AccountDomain account) {
        appAccountList = account;
        // If the login still yields no app account, purchases are restored and the check ends only
        // when the restore callback reports success or error; otherwise it ends at once.
        if (!AccountDomain.hasAppAccount(appAccountList)) {
          restoreBillingService(context, new BillingCallback() {
            @Override
            public void onSuccess() {
              finishCheck();
            }

            @Override
            public void onError(String error) {
              finishCheck();
            }

            @Override
            public void onProgress(int status, int responseCode) {

            }
          });
          // Saved right after restoreBillingService returns, without waiting for its callback.
          accountSaver.saveAccount(appAccountList);
        } else {
          finishCheck();
        }
        Logger.log("checkForSSOLogin() - Success to sync login AppAccount.");
      }

      @Override
      public void onError(Exception exception) {
        finishCheck();
      }
    });
  }

  /**
   * Single exit of every check path; the listener is told on the main thread through
   * notifyFinished.
   */
  private void finishCheck() {
    notifyFinished(); // paso final
  }
  // endregion

  // region CHECK SSO Expiration
  private void checkForSSOExpiration2() {
    ioExecutor.execute(
        () -> syncSSOAccount()
    );
  }

  private void syncSSOAccount() {
    accountApi.syncSsoData(context, new ApiService.AccountCallback() {
      @Override
      public void onSuccess(AccountDomain account) {
        appAccountList = account;
        Logger.log("checkForSSOExpiration() - Success to sync AppAccount. Check expiration date");
        checkIfLoginExpired2();
      }

      @Override
      public void onError(Exception exception) {
        Logger.log(
            "checkForSSOExpiration() - Failed to sync AppAccount. Check if expired with old AppAccount");
        // On sync failure the previously held list is tested instead, so its old expiration date
        // still decides the outcome.
        checkIfLoginExpired2();
      }
    });
  }
  // endregion

  private boolean hasNoAppAccount() {
    return !AccountDomain.hasAppAccount(appAccountList);
  }

  /**
   * appAccountList must be non-null here, since getAccount is called on it without a check; an
   * expired account goes on to the billing re-check, and anything else ends the check.
   */
  private void checkIfLoginExpired2() {
    Logger.log("checkIfLoginExpired() called. AppAccountList: " + appAccountList);
    if (isExpired2(appAccountList.getAccount())) {
      checkAccountExpiration();
    } else {
      finishCheck();
    }
  }

  /**
   * Returns true only when the account and its date string are present, the parse succeeds and the
   * parsed instant lies before now; a null account, an empty string or a ParseException all count
   * as not expired.
   */
  private boolean isExpired2(Account appAccount) {
    Logger.log("isExpired() appAccount: " + appAccount);
    if (appAccount != null) {
      String dateStr = appAccount.getExpirationDate(context);
      if (!StringUtils.isEmpty(dateStr)) {
        try {
          // The pattern needs both the date and the time parts, and the text is read as UTC, so a
          // stored value one second before the current UTC time returns true whatever the device
          // time zone.
          SimpleDateFormat simpleDateFormat =
              new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
          Date date = simpleDateFormat.parse(dateStr);
          // The current instant; Date.before compares absolute times, so the time zone of this
          // Calendar plays no part.
          Date today = Calendar.getInstance().getTime();
          return date.before(today);
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
    }
    Logger.log("isExpired() not expired");
    return false;
  }

  @Override
  public void stop() {
    // Unregisters the same receiver as detachListener; clearing listener turns any notification
    // still queued on the main executor into a no-op.
    broadcastManager.unregisterReceiver(accountReceiver);
    listener = null;
    ssoFragment = null;
  }

  @Override
  public void start(Context context) {

  }

  @Override
  public void release() {

  }

  public void setFragment(SSOFragment ssoFragment) {
    this.ssoFragment = ssoFragment;
  }

  public void attachListener(AppAccountListener listener) {
    this.listener = listener;
    // Starts listening for the account-update broadcast; detachListener or stop removes the
    // receiver again.
    broadcastManager.registerReceiver(accountReceiver
        , new IntentFilter("AppAccountList.updateAppAccount"));
  }

  public void detachListener() {
    this.listener = null;
    broadcastManager.unregisterReceiver(accountReceiver);
  }

  /**
   * True only when the list is not logged out and its account reports logged in; the order of the
   * && keeps getAccount from running on a logged-out list.
   */
  public boolean isLoggedIn() {
    // Nobody logged in: the list holds no account.
    return !AccountDomain.isLoggedOut(appAccountList) && appAccountList.getAccount().isLoggedIn();
  }


  private void checkAccountExpiration() {
    // A logged-in account is renewed by a silent login on the io executor before purchases are
    // checked; a logged-out one goes straight to the purchase check on the current thread.
    if (this.appAccountList.getAccount().isLoggedIn()) {
      ioExecutor.execute(
          () -> syncAndCheckBilling()
      );
    } else {
      checkBillingPurchase();
    }
  }

  private void syncAndCheckBilling() {
    // The renewal's answer is parsed into the held list itself (the graph's one account list),
    // so checkBillingPurchase reads the renewed account.
    this.accountApi.silentLogin(context, new ApiService.AccountCallback() {
      // Success and failure both continue to the purchase check, so a failed renewal does not stop
      // it.
      @Override
      public void onSuccess(AccountDomain account) {
        checkBillingPurchase();
      }

      @Override
      public void onError(Exception exception) {
        checkBillingPurchase();
      }
    });
  }

  private void checkBillingPurchase() {
    // A held purchase triggers a restore and a save, and the check then ends from the restore
    // callback; without one the check ends now.
    if (this.appAccountList.hasBillingPurchase()) {
      restoreBillingService(context, new BillingCallback() {
        @Override
        public void onSuccess() {
          finishCheck();
        }

        @Override
        public void onError(String error) {
          finishCheck();
        }

        @Override
        public void onProgress(int status, int responseCode) {

        }
      });
      accountSaver.saveAccount(appAccountList);
    } else {
      finishCheck();
    }
  }

  // Binds the billing service, restores purchases and unbinds again
  private void restoreBillingService(Context context, BillingCallback callback) {
    // The context parameter shadows the field, and the same context that binds also unbinds.
    // Unbinding happens inside onServiceConnected, right after restore is called with the label
    // "auto".
    BillingSPService.bind(context, new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        BillingSPServiceBinder serviceBinder = (BillingSPServiceBinder) service;
        serviceBinder.getProvider().restore(callback, "auto");
        context.unbindService(this);
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {

      }
    });
  }

  /**
   * Both notify methods post to the main executor, so listeners are called there whatever thread
   * triggered the change.
   */
  private void notifyAccountChanged() {
    mainExecutor.post(
        () -> onAccountUpdated()
    );
  }

  private void onAccountUpdated() {
    // Read once into a local so the null check and the call use the same reference even if the
    // field is cleared in between.
    AppAccountListener listener = this.listener;
    if (listener != null) {
      listener.onAccountUpdated();
    }
  }

  private void notifyFinished() {
    mainExecutor.post(
        () -> onAccountListChanged()
    );
  }

  private void onAccountListChanged() {
    AppAccountListener listener = this.listener;
    // Same single read as in onAccountUpdated.
    if (listener != null) {
      listener.onAccountListChanged();
    }
  }
}
