package com.ralsavia.paperlitcore.domain

/** A bundle's best-offer mark: on or off, and the ribbon it shows. */
data class BestOffer(val isActive: Boolean) {
    /**
     * Declared in the body, so it is not part of the data class's equals, hashCode, toString or
     * copy.
     */
    var ribbon: Ribbon? = null
}
