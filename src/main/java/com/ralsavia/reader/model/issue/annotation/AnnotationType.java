/*
 * Kinds of annotation, each with a label matched against the C attribute. fromLabel returns
 * Html5Overlay only for exactly "layer", compared case-sensitively, and Unknown for any other
 * label, including an empty one.
 */
package com.ralsavia.reader.model.issue.annotation;

import kotlin.jvm.internal.Intrinsics;

public enum AnnotationType {

    Html5Overlay {
        @Override
        public String getLabel() {
            return "layer";
        }
    },

    Unknown {
        @Override
        public String getLabel() {
            return "unknown";
        }
    };

    public static final Factory factory = new Factory();

    public static final class Factory {
        private Factory() {}

        public final AnnotationType fromLabel(String label) {
            Intrinsics.checkParameterIsNotNull(label, "label");
            return Intrinsics.areEqual(label, Html5Overlay.getLabel()) ? Html5Overlay : Unknown;
        }
    }

    public abstract String getLabel();

}
