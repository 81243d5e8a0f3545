/*
 * Builds whichever dialog style the current template calls for. It looks up the template index for
 * the first newsstand id and the current layout. It returns a RoundedPPDialog when that template
 * has rounded dialogs, and a SquaredPPDialog otherwise.
 */
package com.ralsavia.paperlitsp.presentation.view.dialogs;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.TemplateManager;

public final class DialogManager {
    public RalsaviaConfiguration configuration;
    public TemplateManager templateManager;

    public final PPDialog createDialog(String titleText, String subTitle,
                                       String ctaButtonText, String backText) {
        // Runs on every call, before configuration and templateManager are read.
        DependencyInjector.inject(this);
        if (this.templateManager.hasRoundedDialogs(this.resolveTemplateIndex())) {
            return (PPDialog) (new RoundedPPDialog(titleText, subTitle, ctaButtonText, backText));
        } else {
            return (PPDialog) (new SquaredPPDialog(titleText, subTitle, ctaButtonText, backText));
        }
    }

    private final int resolveTemplateIndex() {
        // An empty newsstand list makes get(0) throw.
        String newstandId = (String) this.configuration.getNewsstandList().get(0);
        return this.templateManager.getTemplateIndex(newstandId, this.templateManager.getCurrentLayout());
    }
}
