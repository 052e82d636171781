/*
 * Adapter subclass storing its factory both in the base and in outer.
 */
package com.renravan.mycamera.util;

class FilterAdapterH extends FilterAdapter {
    final FilterAdapterFactory outer;

    FilterAdapterH(FilterAdapterFactory outer) {
        super(outer);
        this.outer = outer;
    }
}
