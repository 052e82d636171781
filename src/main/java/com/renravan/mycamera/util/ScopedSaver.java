/*
 * Extends FilterAdapter, passing its factory to super and keeping it as owner.
 */
package com.renravan.mycamera.util;

class ScopedSaver extends FilterAdapter {
    final FilterAdapterFactory owner;

    ScopedSaver( FilterAdapterFactory parent ) {
        super( parent );
        owner = parent;
    }
}
