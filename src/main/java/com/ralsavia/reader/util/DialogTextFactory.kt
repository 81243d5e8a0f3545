package com.ralsavia.reader.util

import android.content.Context
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration
import com.ralsavia.paperlitsp.R

/** Texts of the app's dialogs that depend on the settings. */
object DialogTextFactory {

    /** The warning before an account is deleted, naming where its subscriptions are managed. */
    fun getDeleteAccountMessage(context: Context, configuration: RalsaviaConfiguration): String {
        // The billing url is the string's format argument, so the warning shows it wherever the
        // resource puts its placeholder.
        return context.getString(R.string.sp_delete_account_warning, configuration.getBillingUrl())
    }
}
