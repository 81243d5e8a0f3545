/*
 * Static setters for the two public fields a DialogManager reads in createDialog: the
 * configuration, which supplies the first newsstand id, and the template manager, which does the
 * template lookup and the rounded check.
 */
package com.ralsavia.paperlitsp.presentation.view.dialogs;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.presentation.view.TemplateManager;

public final class PPDialogProviderInjector {
    public static final void setConfiguration(DialogManager
                                                          instance, RalsaviaConfiguration configuration) {
        instance.configuration = configuration;
    }

    public static final void setTemplateManager(DialogManager
                                                            instance, TemplateManager templateManager) {
        instance.templateManager = templateManager;
    }
}
