/*
 * Shows a dialog with a coupon code field. When the user presses the redeem button, it runs a
 * CouponAction whose path is "/" followed by the trimmed, URI-encoded code. Cancel only closes the
 * dialog.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.R;

/** Lets the user enter a coupon code, then redeems it (CouponAction). */
public class RedeemCouponAction extends DeepLinkAction {

    public RedeemCouponAction(FragmentActivity activity) {
        // No path is given here, because the path is built from the typed code only when the
        // positive button is pressed.
        super(activity, null);
    }

    @Override
    public void execute() {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_redeem_coupon, null);
        EditText code = view.findViewById(R.id.coupon_code);
        // The field is read at click time, not when the dialog opens. For example, " AB 12 " is
        // trimmed to "AB 12" and encoded to the path "/AB%2012".
        new AlertDialog.Builder(activity)
                .setTitle(R.string.sp_redeem_coupon)
                .setView(view)
                .setPositiveButton(R.string.coupon_redeem, (dialog, which) ->
                        new CouponAction(activity, "/" + Uri.encode(code.getText().toString().trim())).execute())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
