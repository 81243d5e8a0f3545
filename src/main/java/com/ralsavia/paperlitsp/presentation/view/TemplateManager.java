package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitcore.configuration.CatalogConfiguration;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;

import java.util.List;

/**
 * The newsstands' templates, from the settings' "newsstand" "templates", one per newsstand in
 * the order of its "items"; the "squared" template has squared dialogs, the others rounded ones.
 */
public class TemplateManager {

    private final RalsaviaConfiguration configuration;

    public TemplateManager(RalsaviaConfiguration configuration) {
        this.configuration = configuration;
    }

    public List<String> getCurrentLayout() {
        // The "newsstand" setting is parsed anew on each call, including every call from
        // hasRoundedDialogs.
        return new CatalogConfiguration().parseData(configuration.getStringForKey("newsstand")).getTemplates();
    }

    /** The template of the given newsstand: its position, or the last template past the end. */
    public int getTemplateIndex(String newsstandId, List<String> templates) {
        // An unknown newsstand (indexOf gives -1) gets the first template.
        int index = Math.max(0, configuration.getNewsstandList().indexOf(newsstandId));
        // Example: newsstands [a, b, c] with two templates gives "c" index 1. With no templates
        // the result is -1, which hasRoundedDialogs treats as rounded.
        return Math.min(index, templates.size() - 1);
    }

    public boolean hasRoundedDialogs(int templateIndex) {
        List<String> templates = getCurrentLayout();
        // A negative index means rounded. Otherwise the index must be below the templates' size.
        return templateIndex < 0 || !"squared".equals(templates.get(templateIndex));
    }
}
