/*
 * Checks that AnnotationParser keeps only annotations with a kind and a URL and turns a zip URL
 * into a folder's index.html link. It also checks that PageIndex converts page numbers between
 * one-based and zero-based in both directions.
 */
package com.ralsavia.reader.model.issue.annotation;

import static org.junit.Assert.assertEquals;

import com.ralsavia.reader.PageIndex;
import com.ralsavia.reader.PageIndex.IndexBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** A page's annotations and page numbers. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationParserTest {

    @Test
    public void annotationsWithAnEmptyKindOrUrlAreSkipped() throws Exception {
        // Three elements: one complete, one with an empty KI, and a lowercase a with no U. Only
        // the first is kept.
        String xml = "<annotations><A C=\"layer\" KI=\"video\" TI=\"Clip\" U=\"media/clip.zip\"/>"
                + "<A C=\"layer\" KI=\"\" TI=\"No kind\" U=\"media/x.zip\"/>"
                + "<a C=\"link\" KI=\"web\" TI=\"No url\"/></annotations>";
        List<Annotation> annotations = AnnotationParser.parser.parse(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(1, annotations.size());
        // U media/clip.zip becomes media/clip/index.html: the .zip is dropped and index.html is
        // appended under the folder.
        assertEquals("media/clip/index.html", annotations.get(0).getLink());
    }

    @Test
    public void pageNumbersConvertBetweenBasesBothWays() {
        // One-based 3 is zero-based 2 and zero-based 2 is one-based 3. Converting to the same base
        // leaves 3 as it is.
        assertEquals(2, new PageIndex(3, IndexBase.ONE_BASED).convertTo(IndexBase.ZERO_BASED));
        assertEquals(3, new PageIndex(2, IndexBase.ZERO_BASED).convertTo(IndexBase.ONE_BASED));
        assertEquals(3, new PageIndex(3, IndexBase.ONE_BASED).convertTo(IndexBase.ONE_BASED));
    }
}
