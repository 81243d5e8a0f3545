package com.ralsavia.reader.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Fills the {placeholders} of endpoint templates. */
public final class UrlTemplates {

    private UrlTemplates() {
    }

    /** Replaces every occurrence of the placeholder with the value, url-encoded when asked. */
    public static String replace(String template, String placeholder, String value, boolean encode) {
        try {
            // URLEncoder turns a space into "+", so "a b" becomes "a+b", not "a%20b".
            return template.replace(placeholder, encode ? URLEncoder.encode(value, "UTF-8") : value);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The template as a url that can be requested. */
    public static String resolve(String template) {
        return UrlUtils.normalize(template);
    }
}
