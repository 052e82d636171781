/*
 * Adapter subclass storing its factory both in the base and in outer.
 */
package com.renravan.mycamera.util;

class FilterAdapterF extends FilterAdapter {
    final FilterAdapterFactory outer;

    FilterAdapterF(FilterAdapterFactory outer) {
        super(outer);
        this.outer = outer;
    }
}
