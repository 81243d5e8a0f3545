/*
 * Holds a page number together with whether it counts from zero or from one, and gives that page
 * in either base on request.
 */
package com.ralsavia.reader;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class PageIndex {
    private final int pageNumber;
    private final IndexBase base;

    public enum IndexBase {
        ZERO_BASED, ONE_BASED
    }

    public PageIndex(int pageNumber, IndexBase base) {
        Intrinsics.checkParameterIsNotNull(base, "base");
        this.pageNumber = pageNumber;
        this.base = base;
    }

    // Shifts the stored page number by one when the requested base differs from the stored one.
    public final int convertTo(IndexBase requiredBase) {
        Intrinsics.checkParameterIsNotNull(requiredBase, "requiredBase");
        // E.g. page 5 stored ONE_BASED gives 5 for ONE_BASED and 4 for ZERO_BASED; page 0 stored
        // ZERO_BASED gives 1 for ONE_BASED.
        if (requiredBase == base) {
            return pageNumber;
        }
        switch (requiredBase) {
            case ZERO_BASED:
                return pageNumber - 1;
            case ONE_BASED:
                return pageNumber + 1;
            // Not reached, since requiredBase is non-null and both constants are handled above.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

}
