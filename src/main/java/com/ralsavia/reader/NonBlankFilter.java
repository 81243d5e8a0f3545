/*
 * Accepts a string only when StringUtils.isBlank reports it is not blank.
 */
package com.ralsavia.reader;

import com.ralsavia.paperlitcore.utils.StringUtils;

public class NonBlankFilter extends ValueFilter<String> {

    @Override
    public boolean accepts(String value) {
        return !StringUtils.isBlank(value);
    }

}
