/*
 * A FilterAdapter adding no behaviour; the constructor passes the factory up and stores it.
 */
package com.renravan.mycamera.util;

class FilterAdapterT extends FilterAdapter {
    /**
     * outer holds the same factory as the inherited factory field.
     */
    final FilterAdapterFactory outer;

    FilterAdapterT(FilterAdapterFactory outer) {
        super(outer);
        this.outer = outer;
    }
}
