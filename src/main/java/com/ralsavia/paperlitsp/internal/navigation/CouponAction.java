package com.ralsavia.paperlitsp.internal.navigation;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.domain.AccountDomain;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

import java.io.IOException;

/**
 * Redeems the coupon code of the path (/CODE) at the backend for the logged-in user, and tells
 * the backend's answer; a user who is not logged in is sent to the login.
 */
public class CouponAction extends DeepLinkAction {

    public CouponAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        // A logged-out user is sent to the login with nothing redeemed, and the code is not kept.
        if (AccountDomain.isLoggedOut(DependencyInjector.getAccountDomain())) {
            DependencyInjector.getNavigator().openLogin();
            return;
        }
        // Decoded here because actions receive the path raw.
        String code = Uri.decode(getPathField(1));
        showLoading();
        // The backend call runs on the executor. Hiding the overlay and the snackbar go back to
        // the UI thread.
        DependencyInjector.getThreadExecutor().execute(() -> {
            String message;
            try {
                // The count shown is the number of items in the answer's JSON array.
                int issues = DependencyInjector.getApiService().redeemCoupon(activity, code).getItemsJsonArray().length();
                message = activity.getString(R.string.coupon_redeemed, issues);
            } catch (IOException | ApiException e) {
                message = activity.getString(R.string.coupon_error, e.getMessage());
            }
            // This is copied into an effectively final local so that the UI lambda can capture it.
            String text = message;
            activity.runOnUiThread(() -> {
                hideLoading();
                Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show();
            });
        });
    }
}
