/*
 * Base adapter holding its creating factory and a filter assigned through setFilter, which returns
 * this adapter so calls can chain.
 */
package com.renravan.mycamera.util;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

abstract class FilterAdapter {

    private GPUImageFilter filter;

    /*package*/ final FilterAdapterFactory factory;

    /*package*/ FilterAdapter(FilterAdapterFactory factory) {
        this.factory = factory;
    }

    public FilterAdapter setFilter(GPUImageFilter filter) {
        this.filter = filter;
        return this;
    }

}
