/*
 * Accepts a value unless it is null, a blank string or Boolean false; any other object, even a
 * zero number, is accepted.
 */
package com.ralsavia.reader;

import com.ralsavia.paperlitcore.utils.StringUtils;

public class TruthFilter extends ValueFilter<Object> {
    @Override
    public boolean accepts(Object object) {
        if (object == null) {
            return false;
        } else if (object instanceof String) {
            return !StringUtils.isBlank((String) object);
        } else if (object instanceof Boolean) {
            return ((Boolean) object).booleanValue();
        } else {
            return true;
        }
    }
}
