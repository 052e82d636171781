/*
 * Extends FilterAdapter, passing its factory to super and keeping it as owner.
 */
package com.renravan.mycamera.util;

class ScopedWorker extends FilterAdapter {
    final FilterAdapterFactory owner;

    ScopedWorker( FilterAdapterFactory parent ) {
        super( parent );
        owner = parent;
    }
}
