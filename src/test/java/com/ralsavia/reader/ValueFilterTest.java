/*
 * Checks which values TruthFilter and NonBlankFilter accept. TruthFilter rejects null, empty and
 * whitespace-only strings and false, but lets through "a", true, 0 and an empty array.
 * NonBlankFilter rejects null and whitespace-only text but passes text with surrounding spaces.
 */
package com.ralsavia.reader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Which values the filters let through. */
public class ValueFilterTest {

    @Test
    public void nonBlankAndTruthFilters() {
        List<Object> passed = new ArrayList<>();
        for (Object value : Arrays.asList(null, "", " ", "a", false, true, 0, new Object[0])) {
            if (new TruthFilter().accepts(value)) {
                // An array is recorded as a marker string because Object[] equality is by
                // identity, so no expected list could hold an equal array.
                passed.add(value instanceof Object[] ? "array" : value);
            }
        }
        assertEquals(Arrays.asList("a", true, 0, "array"), passed);
        assertEquals(Arrays.asList(false, false, true),
                Arrays.asList(new NonBlankFilter().accepts(null), new NonBlankFilter().accepts(" \t"), new NonBlankFilter().accepts(" x ")));
    }
}
