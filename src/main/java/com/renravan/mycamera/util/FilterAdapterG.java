/*
 * Adapter subclass storing its factory both in the base and in outer.
 */
package com.renravan.mycamera.util;

class FilterAdapterG extends FilterAdapter {
    final FilterAdapterFactory outer;

    FilterAdapterG(FilterAdapterFactory outer) {
        super(outer);
        this.outer = outer;
    }
}
