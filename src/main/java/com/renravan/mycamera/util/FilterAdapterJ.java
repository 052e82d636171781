/*
 * Adapter subclass storing its factory both in the base and in outer.
 */
package com.renravan.mycamera.util;

class FilterAdapterJ extends FilterAdapter {
    final FilterAdapterFactory outer;

    FilterAdapterJ(FilterAdapterFactory outer) {
        super(outer);
        this.outer = outer;
    }
}
