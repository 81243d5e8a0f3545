package com.ralsavia.reader.model.issue.annotation;

import e.g.b.i;
import e.l.f;

/**
 * An immutable value holding one annotation. All four fields are checked as non-null at
 * construction.
 */
public final class Annotation {

    private final AnnotationType annotationType;
    private final String url;
    private final String kind;
    private final String title;

    public Annotation(AnnotationType annotationType, String url, String kind, String title) {
        i.d(annotationType, "annotationType");
        i.d(url, "url");
        i.d(kind, "kind");
        i.d(title, "title");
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
            // For Html5Overlay the first ".zip" in the url is replaced by "/index.html", so
            // "a/b.zip" becomes "a/b/index.html". Other types return the url unchanged.
            case Html5Overlay: return f.a(url, ".zip", "/index.html", false, 4, null);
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
            return i.a(annotationType, another.annotationType) &&
                    i.a((Object)url, (Object) another.url) &&
                    i.a((Object)kind, (Object) another.kind) &&
                    i.a((Object)title, (Object) another.title);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination over the same four fields that equals compares,
        // so equal annotations hash alike.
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
