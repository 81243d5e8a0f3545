/*
 * Sets a PPDialog's ppDialogProvider from outside the class; that is the DialogManager showDialog
 * uses to build its follow-up dialog.
 */
package com.ralsavia.paperlitsp.presentation.view.dialogs;

public final class PPDialogInjector {
    public static final void setProvider(PPDialog
                                                 instance, DialogManager provider) {
        instance.ppDialogProvider = provider;
    }
}
