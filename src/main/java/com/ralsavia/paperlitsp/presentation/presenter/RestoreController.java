/*
 * Restores purchases while showing progress, ending on whichever comes first: the billing update
 * broadcast or a five-second timeout. restorePurchases first disposes any earlier timer and
 * receiver. It then broadcasts the show-progress action, registers for the transactions-updated
 * action, asks the billing service to restore and starts the timer. Completion cancels the timer,
 * and either ending hides progress, unregisters the receiver and shows a snackbar on the stored
 * activity. dispose lets the owner end a restore early without any message.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.TimeoutTimer;

public class RestoreController implements TimeoutTimer.TimeoutListener {

    private final LocalBroadcastManager broadcastManager;
    /**
     * Null when no timeout is running; stopTimeout resets it.
     */
    private TimeoutTimer timer;
    /**
     * Kept only for the snackbar, so messages need restorePurchases to have run.
     */
    private Activity activity;

    private BroadcastReceiver restoreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRestoreCompleted();
        }
    };

    public RestoreController(LocalBroadcastManager broadcastManager) {
        this.broadcastManager = broadcastManager;
    }

    public void restorePurchases(Activity activity, BillingSPService service, String bundleId) {

        this.activity = activity;

        // an earlier restore still running ends here, its timer and receiver with it
        dispose();

        // show loading
        showProgress();

        // listen for result
        registerReceiver();

        // restore purchases
        if (service != null) {
            // With no service nothing is requested, but the timeout still runs and ends with its
            // message.
            service.restorePurchases(bundleId, null);
        }

        // enable timeout
        startTimeout();
    }

    /**
     * Show home activity progress overlay.
     */
    private void showProgress() {
        final Intent intent = new Intent("PPNativeHomeActivity.showProgress");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Hide home activity progress overlay.
     */
    private void hideProgress() {
        final Intent intent = new Intent("PPNativeHomeActivity.hideProgress");
        broadcastManager.sendBroadcast(intent);
    }

    private void startTimeout() {
        // 5 seconds
        final long durationMs = 5000;

        // start timer
        timer = new TimeoutTimer(durationMs);
        // Added before start so the timer's end reaches onTimeout.
        timer.addListener(this);
        timer.start();
    }

    private void stopTimeout() {

        if (timer != null) {
            // Cancelled and unregistered so this timer no longer calls back into the controller.
            timer.cancel();
            timer.removeListener(this);
        }
        timer = null;
    }

    /**
     * Called on receiving the transactions updated broadcast.
     */
    private void onRestoreCompleted() {
        // disable timeout
        stopTimeout();

        // finish with success
        hideProgress();

        // unregister restore receiver
        unregisterReceiver();

        // alert user
        showMessage(R.string.sp_restore_completed_message);
    }

    /**
     * Called on restore timeout.
     */
    private void onRestoreTimeout() {

        // finish with no result
        hideProgress();

        // unregister restore receiver
        unregisterReceiver();

        // alert user
        showMessage(R.string.sp_restore_completed_title);
    }

    private void showMessage(int resId) {
        // Shows a long snackbar on the activity's content view; completion and timeout pass
        // different string resources.
        Snackbar
                .make(activity.findViewById(android.R.id.content), activity.getString(resId), Snackbar.LENGTH_LONG)
                .show();
    }

    private void registerReceiver() {
        // The action must match the one the sender broadcasts.
        broadcastManager.registerReceiver(restoreReceiver, new IntentFilter("BillingService.transactionsUpdated"));
    }

    private void unregisterReceiver() {
        broadcastManager.unregisterReceiver(restoreReceiver);
    }

    @Override
    public void onTimeout(TimeoutTimer timerId) {
        // The timer argument is not checked, since a new restore stops the previous timer before
        // starting one.
        onRestoreTimeout();
    }

    public void dispose() {
        stopTimeout();
        unregisterReceiver();
    }
}
