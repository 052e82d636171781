/*
 * Adapter subclass storing its factory both in the base and in outer.
 */
package com.renravan.mycamera.util;

class FilterAdapterK extends FilterAdapter {
    final FilterAdapterFactory outer;

    FilterAdapterK(FilterAdapterFactory outer) {
        super(outer);
        this.outer = outer;
    }
}
