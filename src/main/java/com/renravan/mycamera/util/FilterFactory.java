/*
 * Maps each FilterType constant to a configured GPUImage filter and offers a dialog for picking
 * one. showDialog lists the constants by name and gives a dialog listener the items, the context
 * and the caller's FilterListener. createFilter turns a type into a new filter, with fixed
 * settings for some cases and the library defaults for the rest. Blend types go through
 * createSampleFilter, which loads the launcher icon as the second input and can return null. A
 * type with no matching case throws IllegalStateException.
 */
package com.renravan.mycamera.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.renravan.mycamera.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTransformFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter;

/**
 * Holds only static methods and no state; each createFilter call builds new filter objects rather
 * than reusing earlier ones.
 */
public class FilterFactory {

    /**
     * Opens a dialog that lists every FilterType by name. The picked type is built by
     * createFilter, through FilterDialogListener, and handed to listener.
     */
    public static void showDialog(Context context, FilterListener listener) {
        // FilterItemList carries the same list to the dialog listener, so a tapped index can be
        // mapped back to its FilterType.
        FilterItemList filterHolder = new FilterItemList();
        // values() returns the constants in declaration order, and Arrays.asList wraps that array
        // in a fixed-size list, so the dialog order follows the enum.
        filterHolder.items = Arrays.asList(FilterType.values());
        String[] names = new String[filterHolder.items.size()];
        for (int i = 0; i < names.length; i++) {
            // Labels are the raw constant names, such as BLEND_ADD; names[i] and items[i] stay
            // aligned by index.
            names[i] = ((FilterType) filterHolder.items.get(i)).name();
        }

        // All three fields are set before the dialog is shown, so they are in place by the time
        // the user can tap an entry.
        FilterDialogListener dialogListener = new FilterDialogListener();
        dialogListener.listener = listener;
        dialogListener.filterHolder = filterHolder;
        dialogListener.context = context;
        // With setItems, the dialog closes after a tap and reports the tapped index to
        // dialogListener.
        new AlertDialog.Builder(context).setItems(names, dialogListener).show();
    }

    /**
     * Builds filterClass by reflection, so it needs an accessible no-argument constructor. It then
     * hands the launcher icon bitmap to result.setBitmap. Any failure, including a failed cast to
     * GPUImageTwoInputFilter, is printed and null is returned instead of throwing.
     */
    private static GPUImageFilter createSampleFilter(final Context context, final Class filterClass) {
        // The cast runs after newInstance, so the constructor of a class of the wrong type still
        // runs before the failure.
        GPUImageTwoInputFilter result= null;

        try {
            result= (GPUImageTwoInputFilter) filterClass.newInstance();
            // Each call decodes the launcher icon again, so every blend filter gets its own bitmap
            // object.
            result.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        } catch (Exception exc) {
            // Failures are only printed to standard error; nothing is shown to the user and the
            // exception is not rethrown.
            exc.printStackTrace();
            // Resetting to null discards an instance whose setBitmap failed, so callers get null
            // rather than a half-set-up filter.
            result = null;
        }
        return result;
    }
    
    /**
     * Returns a new filter for filterType; context is used only by the blend cases. A null
     * filterType throws NullPointerException at the switch. The result is null only when a blend
     * filter could not be built.
     */
    static GPUImageFilter createFilter(Context context,FilterType filterType) {
        GPUImageFilter filter = null;
        switch (filterType) {
            case CONTRAST:
                filter = new GPUImageContrastFilter(2.0f);
                break;
            case GAMMA:
                filter = new GPUImageGammaFilter(2.0f);
                break;
            case INVERT:
                // INVERT, PIXELATION and the other cases built with no arguments keep the library
                // defaults; cases that pass numbers fix those settings when the filter is created.
                filter = new GPUImageColorInvertFilter();
                break;
            case PIXELATION:
                filter = new GPUImagePixelationFilter();
                break;
            case HUE:
                filter = new GPUImageHueFilter(90.0f);
                break;
            case BRIGHTNESS:
                filter = new GPUImageBrightnessFilter(1.5f);
                break;
            case GRAYSCALE:
                filter = new GPUImageGrayscaleFilter();
                break;
            case SEPIA:
                filter = new GPUImageSepiaFilter();
                break;
            case SHARPEN:
                filter = new GPUImageSharpenFilter();
                // filter is typed GPUImageFilter, so the setter call goes through this typed alias.
                // The convolution and levels cases follow the same pattern.
                GPUImageSharpenFilter sharpen = (GPUImageSharpenFilter) filter;
                // The setting is applied before the filter is returned, so the caller receives it
                // already at sharpness 2.0.
                sharpen.setSharpness(2.0f);
                break;
            case SOBEL_EDGE_DETECTION:
                filter = new GPUImageSobelEdgeDetection();
                break;
            case THREE_X_THREE_CONVOLUTION:
                filter = new GPUImage3x3ConvolutionFilter();
                GPUImage3x3ConvolutionFilter convolution = (GPUImage3x3ConvolutionFilter) filter;
                // Nine weights in three rows of three, the horizontal Sobel kernel. They sum to 0,
                // so a flat patch yields 0. A patch whose left column is 10 and right column 20
                // yields -4*10 + 4*20 = 40.
                convolution.setConvolutionKernel(new float[] {
                    -1.0f, 0.0f, 1.0f,
                    -2.0f, 0.0f, 2.0f,
                    -1.0f, 0.0f, 1.0f
                });
                break;
            case EMBOSS:
                filter = new GPUImageEmbossFilter();
                break;
            case POSTERIZE:
                filter = new GPUImagePosterizeFilter();
                break;
            case FILTER_GROUP:
                // GPUImageFilterGroup receives the filters in the order they are added here.
                List<GPUImageFilter> filters = new LinkedList<>();
                // This contrast stage uses the no-argument constructor, unlike the CONTRAST case,
                // which passes 2.0.
                filters.add(new GPUImageContrastFilter());
                filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                filters.add(new GPUImageGrayscaleFilter());

                // The group wraps the list built above; its three filters are new instances
                // reached only through this group.
                filter = new GPUImageFilterGroup(filters);
                break;
            case SATURATION:
                // SATURATION through RGB pass fixed constructor values; none of them is read from
                // settings or the UI.
                filter = new GPUImageSaturationFilter(1.0f);
                break;
            case EXPOSURE:
                filter = new GPUImageExposureFilter(0.0f);
                break;
            case HIGHLIGHT_SHADOW:
                filter = new GPUImageHighlightShadowFilter(0.0f, 1.0f);
                break;
            case MONOCHROME:
                // Intensity 1.0 and a four-component color array whose last component is 1.0.
                filter = new GPUImageMonochromeFilter(1.0f, new float[] {
                    0.6f, 0.45f, 0.3f, 1.0f
                });
                break;
            case OPACITY:
                filter = new GPUImageOpacityFilter(1.0f);
                break;
            case RGB:
                filter = new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
                break;
            case WHITE_BALANCE:
                // Temperature 5000 and tint 0, both fixed.
                filter = new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
                break;
            case VIGNETTE:
                // The center is given in 0-to-1 coordinates, so (0.5, 0.5) is the middle of the
                // image. The other arguments are a black color and start and end values of 0.3 and
                // 0.75.
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                filter = new GPUImageVignetteFilter(centerPoint, new float[] {0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
                break;
            case BLEND_DIFFERENCE:
                // Every BLEND_ case goes through createSampleFilter. So each of them can set
                // filter to null, and each decodes the launcher icon as its second input.
                filter = createSampleFilter(context, GPUImageDifferenceBlendFilter.class);
                break;
            case BLEND_SOURCE_OVER:
                filter = createSampleFilter(context, GPUImageSourceOverBlendFilter.class);
                break;
            case BLEND_COLOR_BURN:
                filter = createSampleFilter(context, GPUImageColorBurnBlendFilter.class);
                break;
            case BLEND_COLOR_DODGE:
                filter = createSampleFilter(context, GPUImageColorDodgeBlendFilter.class);
                break;
            case BLEND_DARKEN:
                filter = createSampleFilter(context, GPUImageDarkenBlendFilter.class);
                break;
            case BLEND_DISSOLVE:
                filter = createSampleFilter(context, GPUImageDissolveBlendFilter.class);
                break;
            case BLEND_EXCLUSION:
                filter = createSampleFilter(context, GPUImageExclusionBlendFilter.class);
                break;
            case BLEND_HARD_LIGHT:
                filter = createSampleFilter(context, GPUImageHardLightBlendFilter.class);
                break;
            case BLEND_LIGHTEN:
                filter = createSampleFilter(context, GPUImageLightenBlendFilter.class);
                break;
            case BLEND_ADD:
                filter = createSampleFilter(context, GPUImageAddBlendFilter.class);
                break;
            case BLEND_DIVIDE:
                filter = createSampleFilter(context, GPUImageDivideBlendFilter.class);
                break;
            case BLEND_MULTIPLY:
                filter = createSampleFilter(context, GPUImageMultiplyBlendFilter.class);
                break;
            case BLEND_OVERLAY:
                filter = createSampleFilter(context, GPUImageOverlayBlendFilter.class);
                break;
            case BLEND_SCREEN:
                filter = createSampleFilter(context, GPUImageScreenBlendFilter.class);
                break;
            case BLEND_ALPHA:
                filter = createSampleFilter(context, GPUImageAlphaBlendFilter.class);
                break;
            case BLEND_COLOR:
                filter = createSampleFilter(context, GPUImageColorBlendFilter.class);
                break;
            case BLEND_HUE:
                filter = createSampleFilter(context, GPUImageHueBlendFilter.class);
                break;
            case BLEND_SATURATION:
                filter = createSampleFilter(context, GPUImageSaturationBlendFilter.class);
                break;
            case BLEND_LUMINOSITY:
                filter = createSampleFilter(context, GPUImageLuminosityBlendFilter.class);
                break;
            case BLEND_LINEAR_BURN:
                filter = createSampleFilter(context, GPUImageLinearBurnBlendFilter.class);
                break;
            case BLEND_SOFT_LIGHT:
                filter = createSampleFilter(context, GPUImageSoftLightBlendFilter.class);
                break;
            case BLEND_SUBTRACT:
                filter = createSampleFilter(context, GPUImageSubtractBlendFilter.class);
                break;
            case BLEND_CHROMA_KEY:
                filter = createSampleFilter(context, GPUImageChromaKeyBlendFilter.class);
                break;
            case BLEND_NORMAL:
                filter = createSampleFilter(context, GPUImageNormalBlendFilter.class);
                break;
            case GAUSSIAN_BLUR:
                // GAUSSIAN_BLUR through COLOR_BALANCE use no-argument constructors and so keep the
                // library defaults.
                filter = new GPUImageGaussianBlurFilter();
                break;
            case CROSSHATCH:
                filter = new GPUImageCrosshatchFilter();
                break;
            case BOX_BLUR:
                filter = new GPUImageBoxBlurFilter();
                break;
            case CGA_COLORSPACE:
                filter = new GPUImageCGAColorspaceFilter();
                break;
            case DILATION:
                filter = new GPUImageDilationFilter();
                break;
            case KUWAHARA:
                filter = new GPUImageKuwaharaFilter();
                break;
            case RGB_DILATION:
                filter = new GPUImageRGBDilationFilter();
                break;
            case SKETCH:
                filter = new GPUImageSketchFilter();
                break;
            case TOON:
                filter = new GPUImageToonFilter();
                break;
            case SMOOTH_TOON:
                filter = new GPUImageSmoothToonFilter();
                break;
            case BULGE_DISTORTION:
                filter = new GPUImageBulgeDistortionFilter();
                break;
            case GLASS_SPHERE:
                filter = new GPUImageGlassSphereFilter();
                break;
            case HAZE:
                filter = new GPUImageHazeFilter();
                break;
            case LAPLACIAN:
                filter = new GPUImageLaplacianFilter();
                break;
            case NON_MAXIMUM_SUPPRESSION:
                filter = new GPUImageNonMaximumSuppressionFilter();
                break;
            case SPHERE_REFRACTION:
                filter = new GPUImageSphereRefractionFilter();
                break;
            case SWIRL:
                filter = new GPUImageSwirlFilter();
                break;
            case WEAK_PIXEL_INCLUSION:
                filter = new GPUImageWeakPixelInclusionFilter();
                break;
            case FALSE_COLOR:
                filter = new GPUImageFalseColorFilter();
                break;
            case COLOR_BALANCE:
                filter = new GPUImageColorBalanceFilter();
                break;
            case LEVELS_FILTER_MIN:
                filter =new GPUImageLevelsFilter();
                GPUImageLevelsFilter levelsFilter = (GPUImageLevelsFilter) filter;
                // As with SHARPEN, the setting is applied to the new instance before return, so
                // the returned filter already carries these levels.
                levelsFilter.setMin(0.0f,3.0f, 1.0f);
                break;
            case HALFTONE:
                // HALFTONE, BILATERAL_BLUR and TRANSFORM2D also keep the library defaults.
                filter = new GPUImageHalftoneFilter();
                break;
            case BILATERAL_BLUR:
                filter = new GPUImageBilateralFilter();
                break;
            case TRANSFORM2D:
                filter = new GPUImageTransformFilter();
                break;
            default:
                // Reached by any FilterType constant that has no case here. Because showDialog
                // lists every constant, picking such an entry in the dialog ends in this
                // exception.
                throw new IllegalStateException("No filter of that type!");
        }

        // Null here only when a blend case's createSampleFilter failed.
        return filter;

    }

}
