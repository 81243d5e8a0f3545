package com.ralsavia.paperlitsp.internal.navigation

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import androidx.fragment.app.FragmentActivity
import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.billing.services.BillingSPServiceBinder
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector
import com.ralsavia.paperlitsp.presentation.presenter.RestoreController
import com.ralsavia.reader.navigation.DigiContentNavigator
import javax.inject.Inject

/**
 * This class is responsible to bind the BillingSPService and start the process of a restore purchase.
 */
internal class RestorePurchaseCommand(activity: FragmentActivity) : DeepLinkAction(activity, null), ServiceConnection {

    @Inject
    lateinit var restorePurchasePresenter: RestoreController

    @Inject
    lateinit var navigator: DigiContentNavigator

    // The billing service object
    private var billingService: BillingSPService? = null

    init {
        DependencyInjector.inject(this)
    }

    /**
     * Binding is asynchronous, so the restore starts later in onServiceConnected, not here.
     */
    override fun execute() {
        // Start and bind the BillingSPService to allow communication
        BillingSPService.bind(activity, this)

        // Home opens at once, without waiting for the service to connect or the restore to finish.
        navigator.openHome(activity)
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // The cast assumes the bound service returns a BillingSPServiceBinder; any other binder
        // type throws ClassCastException.
        billingService = (binder as BillingSPServiceBinder).service

        // Once we have the service running, instruct the billing service to do a restore purchases
        restorePurchasePresenter.restorePurchases(activity, billingService, "restore")
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Cleared so a later restore never uses a service that has gone away.
        billingService = null
    }
}
