/*
 * Extends FilterAdapter, passing its factory to super and keeping it as owner.
 */
package com.renravan.mycamera.util;

class ScopedWriter extends FilterAdapter {
    final FilterAdapterFactory owner;

    ScopedWriter( FilterAdapterFactory parent ) {
        super( parent );
        owner = parent;
    }
}
