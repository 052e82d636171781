/*
 * Adapter subclass storing its factory both in the base and in outer.
 */
package com.renravan.mycamera.util;

class FilterAdapterP extends FilterAdapter {
    final FilterAdapterFactory outer;

    FilterAdapterP(FilterAdapterFactory outer) {
        super(outer);
        this.outer = outer;
    }
}
