/*
 * Base for the app's dialog fragments, giving them image buttons colored from a color resource.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.ralsavia.paperlitsp.colors.ColorResolver;

/** The app's dialog fragments: their tinted image buttons. */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Resolves the color resource and applies it as a color filter before attaching the click
     * listener.
     */
    protected void setupTintedButton(ImageView button, int colorRes, View.OnClickListener listener) {
        button.setColorFilter(new ColorResolver().resolve(colorRes));
        button.setOnClickListener(listener);
    }
}
