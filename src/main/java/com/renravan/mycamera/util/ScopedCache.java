/*
 * Extends FilterAdapter, passing its factory to super and keeping it as owner.
 */
package com.renravan.mycamera.util;

class ScopedCache extends FilterAdapter {
    final FilterAdapterFactory owner;

    ScopedCache( FilterAdapterFactory parent ) {
        super( parent );
        owner = parent;
    }
}
