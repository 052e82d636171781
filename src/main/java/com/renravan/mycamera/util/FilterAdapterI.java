/*
 * Adapter subclass storing its factory both in the base and in outer.
 */
package com.renravan.mycamera.util;

class FilterAdapterI extends FilterAdapter {
    final FilterAdapterFactory outer;

    FilterAdapterI(FilterAdapterFactory outer) {
        super(outer);
        this.outer = outer;
    }
}
