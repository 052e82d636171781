/*
 * Adapter subclass storing its factory both in the base and in outer.
 */
package com.renravan.mycamera.util;

class FilterAdapterN extends FilterAdapter {
    final FilterAdapterFactory outer;

    FilterAdapterN(FilterAdapterFactory outer) {
        super(outer);
        this.outer = outer;
    }
}
