package com.ralsavia.paperlitsp.internal.navigation;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingSPServiceBinder;

/**
 * Runs the store's purchase of the product the path names (/PRODUCT) once the billing service is
 * bound; its end is broadcast as "BillingService.Purchase".
 */
public class BillingProcessAction extends DeepLinkAction implements ServiceConnection {

    public BillingProcessAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        // execute only binds the service; the purchase starts in onServiceConnected, once the
        // binding is up.
        BillingSPService.bind(activity, this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        BillingSPService service = ((BillingSPServiceBinder) binder).getService();
        service.setActivity(activity);
        // The product id is the raw first path segment, not URI-decoded, and is null when the path
        // has none.
        service.purchase(getPathField(1), null, "inapp");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The purchase has its answer already: nothing to keep.
    }
}
