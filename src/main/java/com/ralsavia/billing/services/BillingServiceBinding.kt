/*
 * Shares one bound billing service among listeners. addListener either hands over the current
 * service at once or starts a bind. When the connection reports the service, every registered
 * listener is called, including listeners that were already notified. Disconnection clears the
 * reference, so the next listener starts a new bind.
 */
package com.ralsavia.billing.services

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder

class BillingServiceBinding(private val context: Context) {
    interface BindListener {
        fun onBind(service: BillingSPService)
    }

    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The binder must be a BillingSPServiceBinder; any other binder makes this cast throw.
            service = (binder as BillingSPServiceBinder).service
            notifyListeners()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    private var service: BillingSPService? = null
    private val listeners = ArrayList<BindListener>()

    fun addListener(listener: BindListener) {
        listeners.add(listener)
        // Copying the mutable property into a local value lets the null check smart-cast it.
        val bound = service
        if (bound != null) listener.onBind(bound) else bindService()
    }

    private fun notifyListeners() {
        if (service != null) {
            for (listener in listeners) {
                listener.onBind(service!!)
            }
        } else {
            bindService()
        }
    }

    private fun bindService() {
        BillingSPService.bind(context, connection)
    }

    fun unbind() {
        // unbindService throws IllegalArgumentException for a connection that is not bound; that
        // case is ignored, and service keeps its value.
        try {
            context.unbindService(connection)
            service = null
        } catch (e: IllegalArgumentException) {
            // skip
        }
    }
}
