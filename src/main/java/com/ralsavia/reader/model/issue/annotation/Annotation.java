/*
 * Immutable value for one annotation, holding its type, url, kind and title. The constructor's
 * checks throw on any null argument. getLink derives the URL to open from the type, and equals,
 * hashCode and toString cover all four fields.
 */
package com.ralsavia.reader.model.issue.annotation;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class Annotation {

    private final AnnotationType annotationType;
    private final String url;
    private final String kind;
    private final String title;

    public Annotation(AnnotationType annotationType, String url, String kind, String title) {
        Intrinsics.checkParameterIsNotNull(annotationType, "annotationType");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(kind, "kind");
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.annotationType = annotationType;
        this.url = url;
        this.kind = kind;
        this.title = title;
    }

    public final String getKind() {
        return kind;
    }

    public final String getTitle() {
        return title;
    }

    public final String getLink() {
        switch (annotationType) {
            // Only the first ".zip", matched case-sensitively, becomes "/index.html":
            // "media/clip.zip" gives "media/clip/index.html", and a url without ".zip" is returned
            // unchanged.
            case Html5Overlay: return StringsKt.replaceFirst(url, ".zip", "/index.html", false);
            default: return url;
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof Annotation) {
            Annotation another = (Annotation) object;
            // Two annotations are equal only when all four fields match, which are the same fields
            // hashCode uses.
            return Intrinsics.areEqual(annotationType, another.annotationType) &&
                    Intrinsics.areEqual(url, another.url) &&
                    Intrinsics.areEqual(kind, another.kind) &&
                    Intrinsics.areEqual(title, another.title);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = (annotationType != null ? annotationType.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (kind != null ? kind.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DigiContent(annotationType=" + annotationType + ", url=" + url +
                ", kind=" + kind + ", title=" + title + ")";
    }
}
