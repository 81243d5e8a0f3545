package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/**
 * An image view that shows a web picture (an http(s) uri) through the app's bitmap cache, with the
 * placeholder cover until it arrives or when it cannot be had.
 */
public class CachedUrlImageView extends AppCompatImageView {

    /**
     * The address last asked for. A load that finishes for any other address is dropped, so a late
     * older image cannot replace a newer one.
     */
    private String url;

    public CachedUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        // Null and non-web uris go to the plain ImageView. Clearing url makes any pending web load
        // be ignored.
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            url = null;
            super.setImageURI(uri);
            return;
        }
        final String requested = uri.toString();
        url = requested;
        setImageResource(R.drawable.cover_placeholder);
        // Falls back to 120x160 when there are no layout params or the size is not fixed (wrap or
        // match parent are negative).
        int width = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : 120;
        int height = getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height : 160;
        DependencyInjector.getBitmapCache().load(requested, width, height, bitmap -> {
            if (bitmap != null && requested.equals(url)) {
                setImageBitmap(bitmap);
            }
        });
    }
}
