/*
 * Wraps one GPUImage filter in an adapter chosen by the filter's runtime class. The constructor
 * walks a chain of instanceof tests and, at the first match, builds the matching FilterAdapter
 * subclass with this factory as its owner. It then hands that adapter the filter through setFilter
 * and stores the result in the final adapter field. Adapter and factory thus reference each other,
 * and the pairing is fixed for the factory's lifetime. A filter whose class matches none of the
 * tests leaves the adapter null.
 */
package com.renravan.mycamera.util;

import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTransformFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;

public class FilterAdapterFactory {

    /**
     * Holds the single adapter picked at construction, or null when no branch matched; being
     * final, it cannot be replaced afterwards.
     */
    private final FilterAdapter adapter;

    /**
     * The order of tests matters: instanceof also accepts subclasses, so a filter whose class
     * extends two listed types takes whichever branch comes first. A null filter fails every
     * instanceof test and ends in the final else.
     */
    public FilterAdapterFactory(GPUImageFilter filter) {

        // Picks the adapter matching the filter's type
        if (filter instanceof GPUImageSharpenFilter) {
            // Each adapter receives this factory while the constructor is still running, so at
            // that moment the factory's adapter field is not yet assigned. Because setFilter
            // returns the same adapter, creation and filter assignment fit in one expression.
            adapter = new ScopedReader(this).setFilter(filter);
        } else if (filter instanceof GPUImageSepiaFilter) {
            adapter = new ScopedRenderer(this).setFilter(filter);
        } else if (filter instanceof GPUImageContrastFilter) {
            adapter = new FilterAdapterJ(this).setFilter(filter);
        } else if (filter instanceof GPUImageGammaFilter) {
            adapter = new FilterAdapterP(this).setFilter(filter);
        } else if (filter instanceof GPUImageBrightnessFilter) {
            adapter = new FilterAdapterG(this).setFilter(filter);
        } else if (filter instanceof GPUImageSobelEdgeDetection) {
            adapter = new ScopedWriter(this).setFilter(filter);
        } else if (filter instanceof GPUImageEmbossFilter) {
            adapter = new FilterAdapterM(this).setFilter(filter);
        } else if (filter instanceof GPUImage3x3TextureSamplingFilter) {
            // The broad 3x3TextureSamplingFilter test comes after the Sobel and Emboss tests, so
            // either of those that is also a subtype of it keeps its own adapter rather than
            // FilterAdapterO.
            adapter = new FilterAdapterO(this).setFilter(filter);
        } else if (filter instanceof GPUImageHueFilter) {
            adapter = new FilterAdapterU(this).setFilter(filter);
        } else if (filter instanceof GPUImagePosterizeFilter) {
            adapter = new FilterAdapterZ(this).setFilter(filter);
        } else if (filter instanceof GPUImagePixelationFilter) {
            adapter = new FilterAdapterY(this).setFilter(filter);
        } else if (filter instanceof GPUImageSaturationFilter) {
            adapter = new ScopedSaver(this).setFilter(filter);
        } else if (filter instanceof GPUImageExposureFilter) {
            adapter = new FilterAdapterN(this).setFilter(filter);
        } else if (filter instanceof GPUImageHighlightShadowFilter) {
            adapter = new FilterAdapterT(this).setFilter(filter);
        } else if (filter instanceof GPUImageMonochromeFilter) {
            adapter = new FilterAdapterW(this).setFilter(filter);
        } else if (filter instanceof GPUImageOpacityFilter) {
            adapter = new FilterAdapterX(this).setFilter(filter);
        } else if (filter instanceof GPUImageRGBFilter) {
            adapter = new ScopedWorker(this).setFilter(filter);
        } else if (filter instanceof GPUImageWhiteBalanceFilter) {
            adapter = new ScopedUpdater(this).setFilter(filter);
        } else if (filter instanceof GPUImageVignetteFilter) {
            adapter = new ScopedNotifier(this).setFilter(filter);
        } else if (filter instanceof GPUImageDissolveBlendFilter) {
            adapter = new FilterAdapterL(this).setFilter(filter);
        } else if (filter instanceof GPUImageGaussianBlurFilter) {
            adapter = new FilterAdapterQ(this).setFilter(filter);
        } else if (filter instanceof GPUImageCrosshatchFilter) {
            adapter = new FilterAdapterK(this).setFilter(filter);
        } else if (filter instanceof GPUImageBulgeDistortionFilter) {
            adapter = new FilterAdapterH(this).setFilter(filter);
        } else if (filter instanceof GPUImageGlassSphereFilter) {
            adapter = new FilterAdapterR(this).setFilter(filter);
        } else if (filter instanceof GPUImageHazeFilter) {
            adapter = new FilterAdapterS(this).setFilter(filter);
        } else if (filter instanceof GPUImageSphereRefractionFilter) {
            adapter = new ScopedSorter(this).setFilter(filter);
        } else if (filter instanceof GPUImageSwirlFilter) {
            adapter = new ScopedCache(this).setFilter(filter);
        } else if (filter instanceof GPUImageColorBalanceFilter) {
            adapter = new FilterAdapterI(this).setFilter(filter);
        } else if (filter instanceof GPUImageLevelsFilter) {
            adapter = new FilterAdapterV(this).setFilter(filter);
        } else if (filter instanceof GPUImageBilateralFilter) {
            // Bilateral and Transform are tested last, so a branch added here is reached only when
            // no earlier test matched the filter.
            adapter = new FilterAdapterF(this).setFilter(filter);
        } else if (filter instanceof GPUImageTransformFilter) {
            adapter = new ScopedLoader(this).setFilter(filter);
        } else {
            // The explicit null is required because a final field must be definitely assigned on
            // every path through the constructor; without this else the class would not compile.
            adapter = null;
        }

    }
}
