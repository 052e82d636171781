package com.renravan.mycamera.util;

import jp.co.cyberagent.android.gpuimage.ab;
import jp.co.cyberagent.android.gpuimage.ad;
import jp.co.cyberagent.android.gpuimage.af;
import jp.co.cyberagent.android.gpuimage.ah;
import jp.co.cyberagent.android.gpuimage.ar;
import jp.co.cyberagent.android.gpuimage.as;
import jp.co.cyberagent.android.gpuimage.au;
import jp.co.cyberagent.android.gpuimage.ay;
import jp.co.cyberagent.android.gpuimage.az;
import jp.co.cyberagent.android.gpuimage.bb;
import jp.co.cyberagent.android.gpuimage.be;
import jp.co.cyberagent.android.gpuimage.bj;
import jp.co.cyberagent.android.gpuimage.bn;
import jp.co.cyberagent.android.gpuimage.bp;
import jp.co.cyberagent.android.gpuimage.bq;
import jp.co.cyberagent.android.gpuimage.bs;
import jp.co.cyberagent.android.gpuimage.bz;
import jp.co.cyberagent.android.gpuimage.cb;
import jp.co.cyberagent.android.gpuimage.cc;
import jp.co.cyberagent.android.gpuimage.cf;
import jp.co.cyberagent.android.gpuimage.cj;
import jp.co.cyberagent.android.gpuimage.cl;
import jp.co.cyberagent.android.gpuimage.cn;
import jp.co.cyberagent.android.gpuimage.cu;
import jp.co.cyberagent.android.gpuimage.cw;
import jp.co.cyberagent.android.gpuimage.g;
import jp.co.cyberagent.android.gpuimage.j;
import jp.co.cyberagent.android.gpuimage.l;
import jp.co.cyberagent.android.gpuimage.m;
import jp.co.cyberagent.android.gpuimage.p;
import jp.co.cyberagent.android.gpuimage.v;
import jp.co.cyberagent.android.gpuimage.w;

/**
 * Chooses one FilterAdapter subclass from the runtime type of a filter and binds the filter to it.
 */
public class FilterAdapterFactory {

    private final FilterAdapter adapter;

    public FilterAdapterFactory(ah filter) {

        // Picks the adapter matching the filter's type
        if (filter instanceof cc) {
            // Each adapter receives this factory as its back-reference. setFilter returns the
            // adapter itself, so creating and binding happen in one expression.
            adapter = new ScopedReader(this).setFilter(filter);
        } else if (filter instanceof cb) {
            adapter = new ScopedRenderer(this).setFilter(filter);
        } else if (filter instanceof v) {
            adapter = new FilterAdapterJ(this).setFilter(filter);
        } else if (filter instanceof ar) {
            adapter = new FilterAdapterP(this).setFilter(filter);
        } else if (filter instanceof l) {
            adapter = new FilterAdapterG(this).setFilter(filter);
        } else if (filter instanceof cf) {
            adapter = new ScopedWriter(this).setFilter(filter);
        } else if (filter instanceof ad) {
            adapter = new FilterAdapterM(this).setFilter(filter);
        } else if (filter instanceof g) {
            adapter = new FilterAdapterO(this).setFilter(filter);
        } else if (filter instanceof bb) {
            adapter = new FilterAdapterU(this).setFilter(filter);
        } else if (filter instanceof bq) {
            adapter = new FilterAdapterZ(this).setFilter(filter);
        } else if (filter instanceof bp) {
            adapter = new FilterAdapterY(this).setFilter(filter);
        } else if (filter instanceof bz) {
            adapter = new ScopedSaver(this).setFilter(filter);
        } else if (filter instanceof af) {
            adapter = new FilterAdapterN(this).setFilter(filter);
        } else if (filter instanceof az) {
            adapter = new FilterAdapterT(this).setFilter(filter);
        } else if (filter instanceof bj) {
            adapter = new FilterAdapterW(this).setFilter(filter);
        } else if (filter instanceof bn) {
            adapter = new FilterAdapterX(this).setFilter(filter);
        } else if (filter instanceof bs) {
            adapter = new ScopedWorker(this).setFilter(filter);
        } else if (filter instanceof cw) {
            adapter = new ScopedUpdater(this).setFilter(filter);
        } else if (filter instanceof cu) {
            adapter = new ScopedNotifier(this).setFilter(filter);
        } else if (filter instanceof ab) {
            adapter = new FilterAdapterL(this).setFilter(filter);
        } else if (filter instanceof as) {
            adapter = new FilterAdapterQ(this).setFilter(filter);
        } else if (filter instanceof w) {
            adapter = new FilterAdapterK(this).setFilter(filter);
        } else if (filter instanceof m) {
            adapter = new FilterAdapterH(this).setFilter(filter);
        } else if (filter instanceof au) {
            adapter = new FilterAdapterR(this).setFilter(filter);
        } else if (filter instanceof ay) {
            adapter = new FilterAdapterS(this).setFilter(filter);
        } else if (filter instanceof cj) {
            adapter = new ScopedSorter(this).setFilter(filter);
        } else if (filter instanceof cl) {
            adapter = new ScopedCache(this).setFilter(filter);
        } else if (filter instanceof p) {
            adapter = new FilterAdapterI(this).setFilter(filter);
        } else if (filter instanceof be) {
            adapter = new FilterAdapterV(this).setFilter(filter);
        } else if (filter instanceof j) {
            adapter = new FilterAdapterF(this).setFilter(filter);
        } else if (filter instanceof cn) {
            adapter = new ScopedLoader(this).setFilter(filter);
        } else {
            // Any other filter type, and also null because instanceof is false for null, leaves
            // the adapter null.
            adapter = null;
        }

    }
}
