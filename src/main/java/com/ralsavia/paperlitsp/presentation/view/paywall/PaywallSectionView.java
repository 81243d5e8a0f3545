/*
 * Defines a paywall section whose title and content layout come from the two getters. bind passes
 * the tinter to setup, fills the description with the configuration's paywall value, tints the
 * register button with the first accent background colour and attaches its click listener.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.configuration.ThemeTinter;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.colors.ColorResolver;
import com.ralsavia.paperlitsp.presentation.view.SectionView;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

/** The paywall's registration section: the settings' offer and a button to the sign-up page. */
public final class PaywallSectionView extends SectionView {

    public PaywallSectionView(Context context) {
        super(context, null, 0);
    }

    @Override
    public int getTitleId() {
        return R.string.sp_paywall_registration_title;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.paywall_element_registration;
    }

    public void bind(RalsaviaConfiguration configuration, OnClickListener onRegister, ThemeTinter tinter) {
        // setup gets the tinter before this method applies its own colour to the button.
        setup(tinter);
        ((PPTextView) findViewById(R.id.description)).setText(configuration.getPaywallValue());
        PPButton button = findViewById(R.id.register_button);
        // The colour is resolved from accent_background_color_1 and applied with the same tinter
        // that was passed to setup.
        tinter.applyColor(new ColorResolver().resolve(R.color.accent_background_color_1), button);
        button.setOnClickListener(onRegister);
    }
}
