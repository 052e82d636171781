/*
 * Adapter subclass storing its factory both in the base and in outer.
 */
package com.renravan.mycamera.util;

class FilterAdapterO extends FilterAdapter {
    final FilterAdapterFactory outer;

    FilterAdapterO(FilterAdapterFactory outer) {
        super(outer);
        this.outer = outer;
    }
}
