/*
 * Extends FilterAdapter, passing its factory to super and keeping it as owner.
 */
package com.renravan.mycamera.util;

class ScopedReader extends FilterAdapter {
    final FilterAdapterFactory owner;

    ScopedReader( FilterAdapterFactory parent ) {
        super( parent );
        owner = parent;
    }
}
