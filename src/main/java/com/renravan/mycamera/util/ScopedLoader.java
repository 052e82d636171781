/*
 * Extends FilterAdapter, passing its factory to super and keeping it as owner.
 */
package com.renravan.mycamera.util;

class ScopedLoader extends FilterAdapter {
    final FilterAdapterFactory owner;

    ScopedLoader( FilterAdapterFactory parent ) {
        super( parent );
        owner = parent;
    }
}
