package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.billing.services.BillingSPService;

/**
 * Hands the billing service the activity results the reader forwards as
 * "PPReaderActivity.Result.Intent" (extras "requestCode", "resultCode", "data").
 */
public class ActivityResultReceiver extends BroadcastReceiver {

    private final BillingSPService billingService;

    public ActivityResultReceiver(BillingSPService billingService) {
        this.billingService = billingService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing codes default to 0, and data is null when the forwarded intent carries none.
        billingService.handleActivityResult(intent.getIntExtra("requestCode", 0),
                intent.getIntExtra("resultCode", 0), intent.getParcelableExtra("data"));
    }
}
