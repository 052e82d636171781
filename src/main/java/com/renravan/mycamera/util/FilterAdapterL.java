/*
 * Adapter subclass storing its factory both in the base and in outer.
 */
package com.renravan.mycamera.util;

class FilterAdapterL extends FilterAdapter {
    final FilterAdapterFactory outer;

    FilterAdapterL(FilterAdapterFactory outer) {
        super(outer);
        this.outer = outer;

    }
}
