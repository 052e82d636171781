/*
 * Adapter subclass storing its factory both in the base and in outer.
 */
package com.renravan.mycamera.util;

class FilterAdapterR extends FilterAdapter {
    final FilterAdapterFactory outer;

    FilterAdapterR(FilterAdapterFactory outer) {
        super(outer);
        this.outer = outer;
    }
}
