/*
 * Turns an XML stream into a list of Annotation objects. parse walks every pull-parser event. For
 * each start tag named "A", in any letter case, it reads the C, KI, TI and U attributes, treating
 * a missing one as an empty string. Tags that lack KI or U are skipped, and the rest become
 * annotations in document order. The stream is closed whether parse returns or throws.
 */
package com.ralsavia.reader.model.issue.annotation;

import android.util.Xml;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class AnnotationParser {

    /**
     * A single shared instance; parse keeps no state between calls.
     */
    public static final Parser parser = new Parser();

    public static final class Parser {
        private Parser() {}

        public final List<Annotation> parse(InputStream inputStream) throws IOException {
            try {
                Intrinsics.checkParameterIsNotNull(inputStream, "inputStream");

                List<Annotation> annotationList = new ArrayList();
                XmlPullParser parser = Xml.newPullParser();
                Intrinsics.checkExpressionValueIsNotNull(parser, "parser");
                int event = parser.getEventType();
                // With namespace processing off, the attributes below are looked up by plain name
                // with a null namespace.
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
                parser.setInput(inputStream, null);

                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event != XmlPullParser.START_TAG || !StringsKt.equals(parser.getName(), "A", true)) {
                        event = parser.next();
                        continue;
                    }

                    String label = parser.getAttributeValue(null, "C");
                    if (label == null) {
                        label = "";
                    }
                    // C is mapped through AnnotationType, so any value other than the Html5Overlay
                    // label yields Unknown, including a missing attribute.
                    AnnotationType type = AnnotationType.factory.fromLabel(label);
                    String kind = parser.getAttributeValue(null, "KI");
                    if (kind == null) {
                        kind = "";
                    }
                    String title = parser.getAttributeValue(null, "TI");
                    if (title == null) {
                        title = "";
                    }
                    String url = parser.getAttributeValue(null, "U");
                    if (url == null) {
                        url = "";
                    }

                    // Example: <A C="layer" KI="video" U="m.zip"/> adds an Html5Overlay annotation
                    // with an empty title, while the same tag without U is dropped.
                    if (kind.length() > 0 && url.length() > 0) {
                        annotationList.add(new Annotation(type, url, kind, title));
                    }
                    event = parser.next();
                }
                return annotationList;
            } catch (Throwable thrown) {
                // The exception is rethrown unwrapped; the stream is closed either way.
                throw sneakyThrow(thrown);
            } finally {
                inputStream.close();
            }
        }

        // Rethrows any throwable, including the parser's checked exceptions, without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
