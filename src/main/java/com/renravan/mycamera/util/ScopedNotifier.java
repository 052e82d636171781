/*
 * Extends FilterAdapter, passing its factory to super and keeping it as owner.
 */
package com.renravan.mycamera.util;

class ScopedNotifier extends FilterAdapter {
    final FilterAdapterFactory owner;

    ScopedNotifier( FilterAdapterFactory parent ) {
        super( parent );
        owner = parent;
    }
}
