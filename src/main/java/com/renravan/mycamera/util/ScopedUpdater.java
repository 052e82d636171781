/*
 * Extends FilterAdapter, passing its factory to super and keeping it as owner.
 */
package com.renravan.mycamera.util;

class ScopedUpdater extends FilterAdapter {
    final FilterAdapterFactory owner;

    ScopedUpdater( FilterAdapterFactory parent ) {
        super( parent );
        owner = parent;
    }
}
