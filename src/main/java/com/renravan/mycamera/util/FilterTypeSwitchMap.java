/*
 * Fills, once when the class is initialised, a table that gives each listed FilterType constant a
 * fixed integer from 1 to 70, indexed by the constant's ordinal. A caller reads
 * caseNumbers[type.ordinal()] and gets a number that does not depend on where the constant sits in
 * the enum. Each assignment is wrapped in its own try block that swallows NoSuchFieldError. A
 * constant absent from the FilterType present at run time therefore skips only its own entry, and
 * the rest of the table is still filled.
 */
package com.renravan.mycamera.util;

// Maps FilterType ordinals to switch case indices.
class FilterTypeSwitchMap {
    /**
     * Sized by the current number of FilterType constants, so every ordinal is a valid index.
     * Slots no assignment below reaches keep Java's default 0, which no case number uses, so 0
     * marks a constant without a mapped case.
     */
    static final int[] caseNumbers = new int[FilterType.values().length];

    static {
        try {
            // Worked example: if CONTRAST has ordinal 0, this sets caseNumbers[0] to 1; with
            // ordinal 5 it would set caseNumbers[5] to 1 instead, and the lookup for CONTRAST
            // still yields 1.
            caseNumbers[FilterType.CONTRAST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Catching NoSuchFieldError here and in every block below confines a missing constant to
        // its own entry. Without the try, one absent constant would abort the static initializer
        // and leave the class unusable.
        try {
            caseNumbers[FilterType.GAMMA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.INVERT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.PIXELATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.HUE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BRIGHTNESS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.GRAYSCALE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.SEPIA.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.SHARPEN.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.SOBEL_EDGE_DETECTION.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.THREE_X_THREE_CONVOLUTION.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.EMBOSS.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.POSTERIZE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.FILTER_GROUP.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.SATURATION.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.EXPOSURE.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.HIGHLIGHT_SHADOW.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.MONOCHROME.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.OPACITY.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.RGB.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.WHITE_BALANCE.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.VIGNETTE.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            // The BLEND_ constants take the consecutive numbers 23 to 46. Across the whole table
            // the numbers run in written order with no gaps or repeats, so each mapped constant
            // gets a distinct case.
            caseNumbers[FilterType.BLEND_DIFFERENCE.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_SOURCE_OVER.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_COLOR_BURN.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_COLOR_DODGE.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_DARKEN.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_DISSOLVE.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_EXCLUSION.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_HARD_LIGHT.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_LIGHTEN.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_ADD.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_DIVIDE.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_MULTIPLY.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_OVERLAY.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_SCREEN.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_ALPHA.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_COLOR.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_HUE.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_SATURATION.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_LUMINOSITY.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_LINEAR_BURN.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_SOFT_LIGHT.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_SUBTRACT.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_CHROMA_KEY.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BLEND_NORMAL.ordinal()] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            // Numbering carries on at 47 right after the blend group, so inserting an entry in the
            // middle would shift nothing only if it takes a new number above 70.
            caseNumbers[FilterType.GAUSSIAN_BLUR.ordinal()] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.CROSSHATCH.ordinal()] = 48;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BOX_BLUR.ordinal()] = 49;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.CGA_COLORSPACE.ordinal()] = 50;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.DILATION.ordinal()] = 51;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.KUWAHARA.ordinal()] = 52;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.RGB_DILATION.ordinal()] = 53;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.SKETCH.ordinal()] = 54;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.TOON.ordinal()] = 55;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.SMOOTH_TOON.ordinal()] = 56;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BULGE_DISTORTION.ordinal()] = 57;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.GLASS_SPHERE.ordinal()] = 58;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.HAZE.ordinal()] = 59;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.LAPLACIAN.ordinal()] = 60;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.NON_MAXIMUM_SUPPRESSION.ordinal()] = 61;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.SPHERE_REFRACTION.ordinal()] = 62;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.SWIRL.ordinal()] = 63;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.WEAK_PIXEL_INCLUSION.ordinal()] = 64;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.FALSE_COLOR.ordinal()] = 65;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.COLOR_BALANCE.ordinal()] = 66;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.LEVELS_FILTER_MIN.ordinal()] = 67;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.HALFTONE.ordinal()] = 68;
        } catch (NoSuchFieldError e) {}
        try {
            caseNumbers[FilterType.BILATERAL_BLUR.ordinal()] = 69;
        } catch (NoSuchFieldError e) {}
        try {
            // TRANSFORM2D receives 70, the highest number. A new FilterType constant needs its own
            // block with the next unused number, or its slot reads 0.
            caseNumbers[FilterType.TRANSFORM2D.ordinal()] = 70;
        } catch (NoSuchFieldError e) {}
    }
}
