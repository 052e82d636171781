/*
 * Adapter subclass storing its factory both in the base and in outer.
 */
package com.renravan.mycamera.util;

class FilterAdapterQ extends FilterAdapter {
    final FilterAdapterFactory outer;

    FilterAdapterQ(FilterAdapterFactory outer) {
        super(outer);
        this.outer = outer;
    }
}
