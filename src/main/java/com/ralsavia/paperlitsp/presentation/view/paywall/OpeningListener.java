package com.ralsavia.paperlitsp.presentation.view.paywall;

import com.ralsavia.paperlitsp.presentation.view.SectionView;

/** Hears a paywall section open. */
public interface OpeningListener {

    /**
     * The section that just opened is passed on as it is.
     */
    void onOpening(SectionView element);
}
