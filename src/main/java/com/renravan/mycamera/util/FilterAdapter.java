package com.renravan.mycamera.util;

import jp.co.cyberagent.android.gpuimage.ah;

/**
 * Base for the adapters; holds one filter, which each setFilter call replaces.
 */
abstract class FilterAdapter {

    private ah filter;

    /*package*/ final FilterAdapterFactory factory;

    /*package*/ FilterAdapter(FilterAdapterFactory factory) {
        this.factory = factory;
    }

    public FilterAdapter setFilter(ah filter) {
        this.filter = filter;
        return this;
    }

}
