/*
 * Adapter subclass storing its factory both in the base and in outer.
 */
package com.renravan.mycamera.util;

class FilterAdapterM extends FilterAdapter {
    final FilterAdapterFactory outer;

    FilterAdapterM(FilterAdapterFactory outer) {
        super(outer);
        this.outer = outer;

    }
}
