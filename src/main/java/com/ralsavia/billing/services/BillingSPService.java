package com.ralsavia.billing.services;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.callback.PriceListener;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.stubs.store.PlayStore;

import java.io.IOException;

/**
 * The app's billing service (bound): asks the store for prices, purchases and owned items and
 * tells the app the results as local broadcasts:
 * "BillingSPService.purchaseVerificationStart" (extra "productId") when the store hands back a
 * paid purchase, which the backend then validates; "BillingService.Purchase" (extras "productId",
 * boolean "purchased") when a purchase ends, and "PaywallTransactionUpdatedReceiver.purchasedCompleted"
 * after a valid one; "BillingService.transactionsUpdated" (extra "productIds", the owned items) after
 * a restore, check or sync.
 */
public class BillingSPService extends Service implements BillingServiceProvider {

    /**
     * Only results carrying this code are handled; purchase passes it itself.
     */
    private static final int REQUEST_PURCHASE = 1001;

    private final BillingSPServiceBinder binder = new BillingSPServiceBinder(this);
    private Activity activity;
    private String user;

    /**
     * BIND_AUTO_CREATE creates the service for the binding; onBind hands back its binder.
     */
    public static void bind(Context context, ServiceConnection connection) {
        context.bindService(new Intent(context, BillingSPService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The activity the store's purchase flow runs from.
     */
    public void setActivity(Activity activity) {
        // purchase hands this activity to PlayStore.launchPurchase, so set it before purchasing.
        this.activity = activity;
    }

    /**
     * Runs the store's purchase flow; its result comes back through handleActivityResult.
     */
    public void purchase(String productId, String name, String type) {
        int resultCode = PlayStore.launchPurchase(activity, productId);
        // The token is read right after the flow and travels in the intent, since
        // handleActivityResult takes it from the extras.
        handleActivityResult(REQUEST_PURCHASE, resultCode, new Intent().putExtra("productId", productId)
                .putExtra("purchaseToken", PlayStore.getPurchaseToken(productId)));
    }

    /**
     * Ends a purchase flow: paid only when the store says so and owns the product now, and
     * purchased only once the backend has validated the paid purchase (off the main thread).
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and a null intent send no broadcast at all.
        if (requestCode != REQUEST_PURCHASE || data == null) {
            return;
        }
        String productId = data.getStringExtra("productId");
        // A cancelled flow, or one that left the product unowned, ends here with purchased false
        // and no verification.
        if (resultCode != Activity.RESULT_OK || !PlayStore.getOwned().contains(productId)) {
            sendPurchase(productId, false);
            return;
        }
        // Sent before the backend check, which runs on the executor below.
        send(new Intent("BillingSPService.purchaseVerificationStart").putExtra("productId", productId));
        String purchaseToken = data.getStringExtra("purchaseToken");
        // The broadcasts that follow are sent from the executor's thread.
        DependencyInjector.getThreadExecutor().execute(() -> {
            boolean valid;
            try {
                valid = DependencyInjector.getApiService().checkPurchase(purchaseToken, productId);
            } catch (IOException | ApiException e) {
                // A network or backend error counts the same as a rejected purchase.
                valid = false;
            }
            sendPurchase(productId, valid);
            if (valid) {
                // Sent only after the purchase broadcast, and only for a valid purchase.
                send(new Intent("PaywallTransactionUpdatedReceiver.purchasedCompleted"));
            }
        });
    }

    private void sendPurchase(String productId, boolean purchased) {
        send(new Intent("BillingService.Purchase")
                .putExtra("productId", productId)
                .putExtra("purchased", purchased));
    }

    /**
     * The listener is called on the caller's thread before this returns.
     */
    public void fetchPrice(String productId, String type, PriceListener listener) {
        Double amount = PlayStore.getPrice(productId);
        if (amount == null) {
            listener.onPriceError();
        } else {
            listener.onPrice(productId, new Price(amount, PlayStore.CURRENCY));
        }
    }

    /**
     * Asks the store for the owned items and sends "BillingService.transactionsUpdated".
     */
    public void restorePurchases(String source, BillingCallback callback) {
        send(new Intent("BillingService.transactionsUpdated")
                .putStringArrayListExtra("productIds", PlayStore.getOwned()));
        // syncPurchases passes null here, so the callback is optional.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void syncPurchases(String source, PurchaseSyncListener listener) {
        restorePurchases(source, null);
        // The listener must not be null; it hears only completion, after the broadcast.
        listener.onCompleted();
    }

    /**
     * The app user the purchases belong to; null after logout.
     */
    public void setUser(String user, String source) {
        this.user = user;
    }

    @Override
    public void check(BillingCallback callback, String source) {
        restorePurchases(source, callback);
    }

    @Override
    public void restore(BillingCallback callback, String source) {
        restorePurchases(source, callback);
    }

    private void send(Intent intent) {
        // Local broadcasts reach receivers in this process only.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
