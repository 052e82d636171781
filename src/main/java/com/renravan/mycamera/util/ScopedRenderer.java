/*
 * Extends FilterAdapter, passing its factory to super and keeping it as owner.
 */
package com.renravan.mycamera.util;

class ScopedRenderer extends FilterAdapter {
    final FilterAdapterFactory owner;

    ScopedRenderer( FilterAdapterFactory parent ) {
        super( parent );
        owner = parent;
    }
}
