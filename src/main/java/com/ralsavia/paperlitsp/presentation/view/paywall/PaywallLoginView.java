/*
 * A paywall section for logging in, made of a title, a description and a login button. bindLogin
 * first runs the SectionView setup with the tinter, then fills the two texts, gives each text view
 * the accent tint text color, gives the button the accent background color, and attaches the click
 * listener. Each view lookup is null-checked before its text or listener is set, but the tinter
 * calls are made with whatever the lookup returned.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavia.paperlitcore.configuration.TitleResolver;
import com.ralsavia.paperlitcore.configuration.ThemeTinter;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.colors.ColorResolver;
import com.ralsavia.paperlitsp.presentation.view.SectionView;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PaywallLoginView extends SectionView {
    @Override
    public int getContentLayoutId() {
        return R.layout.paywall_element_login;
    }

    @Override
    public int getTitleId() {
        // The title resource comes from TitleResolver for the current context instead of a fixed
        // string id.
        return (new TitleResolver()).getLoginTitleId(this.getContext());
    }

    public final void bindLogin(String title, String description, OnClickListener loginButtonClickListener, ThemeTinter tinter) {
        // Runs the base section setup with the same tinter before any content is bound.
        super.setup(tinter);
        ColorResolver colorResolver = new ColorResolver();
        PPTextView titleView = this.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
        }

        tinter.applyTextColor(colorResolver.resolve(R.color.accent_tint_color_1), titleView);
        PPTextView descriptionView = this.findViewById(R.id.description);
        if (descriptionView != null) {
            descriptionView.setText(description);
        }

        tinter.applyTextColor(colorResolver.resolve(R.color.accent_tint_color_1), descriptionView);
        PPButton loginButton = this.findViewById(R.id.login_button);
        // The button gets its background tint before its click listener.
        tinter.applyColor(colorResolver.resolve(R.color.accent_background_color_1), loginButton);
        if (loginButton != null) {
            loginButton.setOnClickListener(loginButtonClickListener);
        }

    }

    /**
     * Kotlin-style default-arguments constructor: bit 2 of mask nulls attrs and bit 4 zeroes
     * defStyleAttr.
     */
    public PaywallLoginView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public PaywallLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PaywallLoginView(Context context) {
        // Mask 6 sets bits 2 and 4, so this ends up as this(context, null, 0).
        this(context, null, 0, 6, null);
    }
}
