package com.ralsavia.paperlitcore.configuration;

import android.content.Context;

import com.ralsavia.paperlitsp.R;

/** The texts of the login screens. */
public class TitleResolver {

    /**
     * Always the same resource: the context is not read.
     */
    public int getLoginTitleId(Context context) {
        return R.string.sp_login;
    }

    /** The welcome shown after a login; an empty text shows none. */
    public int getLoginMessageRes(Context context) {
        // Always this resource, so any difference comes from the string's own text.
        return R.string.sp_login_welcome;
    }
}
