/*
 * A FilterAdapter with nothing of its own; its constructor hands the factory up and keeps it.
 */
package com.renravan.mycamera.util;

class FilterAdapterW extends FilterAdapter {
    /**
     * outer holds the same factory as the inherited factory field.
     */
    final FilterAdapterFactory outer;

    FilterAdapterW(FilterAdapterFactory outer) {
        super(outer);
        this.outer = outer;
    }
}
