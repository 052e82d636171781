/*
 * Extends FilterAdapter, passing its factory to super and keeping it as owner.
 */
package com.renravan.mycamera.util;

class ScopedSorter extends FilterAdapter {
    final FilterAdapterFactory owner;

    ScopedSorter( FilterAdapterFactory parent ) {
        super( parent );
        owner = parent;
    }
}
