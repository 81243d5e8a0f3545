package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.view.SectionView;

import java.util.ArrayList;

/** The paywall screen PaywallPresenter fills: its model, its sections and its waiting state. */
public interface PaywallView {

    Context getContext();

    FragmentActivity getActivity();

    PaywallModel getModel();

    /** 1 when the user has the content already: no section is offered. */
    int getStatus();

    /**
     * The sections added so far, in the order they were added.
     */
    ArrayList<SectionView> getElements();

    void addElement(SectionView element);

    /** A paid purchase is being verified: wait. */
    void onVerificationStarted();

    void hideProgress();

    void dismiss();

    void dismissAllowingStateLoss();
}
