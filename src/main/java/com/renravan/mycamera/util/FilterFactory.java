package com.renravan.mycamera.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.renravan.mycamera.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.aa;
import jp.co.cyberagent.android.gpuimage.ab;
import jp.co.cyberagent.android.gpuimage.ac;
import jp.co.cyberagent.android.gpuimage.ad;
import jp.co.cyberagent.android.gpuimage.ae;
import jp.co.cyberagent.android.gpuimage.af;
import jp.co.cyberagent.android.gpuimage.ag;
import jp.co.cyberagent.android.gpuimage.ah;
import jp.co.cyberagent.android.gpuimage.aq;
import jp.co.cyberagent.android.gpuimage.ar;
import jp.co.cyberagent.android.gpuimage.as;
import jp.co.cyberagent.android.gpuimage.au;
import jp.co.cyberagent.android.gpuimage.av;
import jp.co.cyberagent.android.gpuimage.aw;
import jp.co.cyberagent.android.gpuimage.ax;
import jp.co.cyberagent.android.gpuimage.ay;
import jp.co.cyberagent.android.gpuimage.az;
import jp.co.cyberagent.android.gpuimage.ba;
import jp.co.cyberagent.android.gpuimage.bb;
import jp.co.cyberagent.android.gpuimage.bc;
import jp.co.cyberagent.android.gpuimage.bd;
import jp.co.cyberagent.android.gpuimage.be;
import jp.co.cyberagent.android.gpuimage.bf;
import jp.co.cyberagent.android.gpuimage.bg;
import jp.co.cyberagent.android.gpuimage.bh;
import jp.co.cyberagent.android.gpuimage.bj;
import jp.co.cyberagent.android.gpuimage.bk;
import jp.co.cyberagent.android.gpuimage.bl;
import jp.co.cyberagent.android.gpuimage.bm;
import jp.co.cyberagent.android.gpuimage.bn;
import jp.co.cyberagent.android.gpuimage.bo;
import jp.co.cyberagent.android.gpuimage.bp;
import jp.co.cyberagent.android.gpuimage.bq;
import jp.co.cyberagent.android.gpuimage.br;
import jp.co.cyberagent.android.gpuimage.bs;
import jp.co.cyberagent.android.gpuimage.by;
import jp.co.cyberagent.android.gpuimage.bz;
import jp.co.cyberagent.android.gpuimage.ca;
import jp.co.cyberagent.android.gpuimage.cb;
import jp.co.cyberagent.android.gpuimage.cc;
import jp.co.cyberagent.android.gpuimage.cd;
import jp.co.cyberagent.android.gpuimage.ce;
import jp.co.cyberagent.android.gpuimage.cf;
import jp.co.cyberagent.android.gpuimage.ch;
import jp.co.cyberagent.android.gpuimage.ci;
import jp.co.cyberagent.android.gpuimage.cj;
import jp.co.cyberagent.android.gpuimage.ck;
import jp.co.cyberagent.android.gpuimage.cl;
import jp.co.cyberagent.android.gpuimage.cm;
import jp.co.cyberagent.android.gpuimage.cn;
import jp.co.cyberagent.android.gpuimage.co;
import jp.co.cyberagent.android.gpuimage.cu;
import jp.co.cyberagent.android.gpuimage.cv;
import jp.co.cyberagent.android.gpuimage.cw;
import jp.co.cyberagent.android.gpuimage.f;
import jp.co.cyberagent.android.gpuimage.h;
import jp.co.cyberagent.android.gpuimage.i;
import jp.co.cyberagent.android.gpuimage.j;
import jp.co.cyberagent.android.gpuimage.k;
import jp.co.cyberagent.android.gpuimage.l;
import jp.co.cyberagent.android.gpuimage.m;
import jp.co.cyberagent.android.gpuimage.n;
import jp.co.cyberagent.android.gpuimage.o;
import jp.co.cyberagent.android.gpuimage.p;
import jp.co.cyberagent.android.gpuimage.q;
import jp.co.cyberagent.android.gpuimage.r;
import jp.co.cyberagent.android.gpuimage.s;
import jp.co.cyberagent.android.gpuimage.t;
import jp.co.cyberagent.android.gpuimage.v;
import jp.co.cyberagent.android.gpuimage.w;
import jp.co.cyberagent.android.gpuimage.x;
import jp.co.cyberagent.android.gpuimage.y;
import jp.co.cyberagent.android.gpuimage.z;

/**
 * Maps each FilterType to a newly built filter. The blend types go through createSampleFilter.
 */
public class FilterFactory {

    /**
     * Opens a dialog that lists every FilterType by name. The picked type is built by
     * createFilter, through FilterDialogListener, and handed to listener.
     */
    public static void showDialog(Context context, FilterListener listener) {
        FilterItemList filterHolder = new FilterItemList();
        filterHolder.items = Arrays.asList(FilterType.values());
        String[] names = new String[filterHolder.items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((FilterType) filterHolder.items.get(i)).name();
        }

        FilterDialogListener dialogListener = new FilterDialogListener();
        dialogListener.listener = listener;
        dialogListener.filterHolder = filterHolder;
        dialogListener.context = context;
        new AlertDialog.Builder(context).setItems(names, dialogListener).show();
    }

    /**
     * Builds filterClass by reflection, so it needs an accessible no-argument constructor. It then
     * hands the launcher icon bitmap to result.a. Any failure, including a failed cast to co, is
     * printed and null is returned instead of throwing.
     */
    private static ah createSampleFilter(final Context context, final Class filterClass) {
        co result= null;

        try {
            result= (co) filterClass.newInstance();
            // A new bitmap is decoded on every call.
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            result.a(bmp);
        } catch (Exception exc) {
            exc.printStackTrace();
            result = null;
        }
        return result;
    }
    
    /**
     * Returns a new instance on each call. A null filterType throws NullPointerException at the
     * switch, and a constant with no case reaches the default. Blend cases return null when
     * createSampleFilter fails.
     */
    static ah createFilter(Context context,FilterType filterType) {
        ah filter = null;
        switch (filterType) {
            case CONTRAST:
                filter = new v(2.0f);
                break;
            case GAMMA:
                filter = new ar(2.0f);
                break;
            case INVERT:
                filter = new t();
                break;
            case PIXELATION:
                filter = new bp();
                break;
            case HUE:
                filter = new bb(90.0f);
                break;
            case BRIGHTNESS:
                filter = new l(1.5f);
                break;
            case GRAYSCALE:
                filter = new av();
                break;
            case SEPIA:
                filter = new cb();
                break;
            case SHARPEN:
                filter = new cc();
                // filter is typed ah, so the setter call goes through this cc-typed alias. The f
                // and be cases follow the same pattern.
                cc sharpen = (cc) filter;
                sharpen.a(2.0f);
                break;
            case SOBEL_EDGE_DETECTION:
                filter = new cf();
                break;
            case THREE_X_THREE_CONVOLUTION:
                filter = new f();
                f convolution = (f) filter;
                // Nine values form a 3x3 kernel read row by row: the horizontal Sobel kernel. Each
                // row sums to zero, so a uniform area gives zero.
                convolution.a(new float[] {
                    -1.0f, 0.0f, 1.0f,
                    -2.0f, 0.0f, 2.0f,
                    -1.0f, 0.0f, 1.0f
                });
                break;
            case EMBOSS:
                filter = new ad();
                break;
            case POSTERIZE:
                filter = new bq();
                break;
            case FILTER_GROUP:
                // aq receives the filters in the order they are added here.
                List<ah> filters = new LinkedList<>();
                filters.add(new v());
                filters.add(new aa());
                filters.add(new av());

                filter = new aq(filters);
                break;
            case SATURATION:
                filter = new bz(1.0f);
                break;
            case EXPOSURE:
                filter = new af(0.0f);
                break;
            case HIGHLIGHT_SHADOW:
                filter = new az(0.0f, 1.0f);
                break;
            case MONOCHROME:
                filter = new bj(1.0f, new float[] {
                    0.6f, 0.45f, 0.3f, 1.0f
                });
                break;
            case OPACITY:
                filter = new bn(1.0f);
                break;
            case RGB:
                filter = new bs(1.0f, 1.0f, 1.0f);
                break;
            case WHITE_BALANCE:
                filter = new cw(5000.0f, 0.0f);
                break;
            case VIGNETTE:
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                filter = new cu(centerPoint, new float[] {0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
                break;
            case BLEND_DIFFERENCE:
                // Every case from here through BLEND_NORMAL can yield null.
                filter = createSampleFilter(context, y.class);
                break;
            case BLEND_SOURCE_OVER:
                filter = createSampleFilter(context, ci.class);
                break;
            case BLEND_COLOR_BURN:
                filter = createSampleFilter(context, r.class);
                break;
            case BLEND_COLOR_DODGE:
                filter = createSampleFilter(context, s.class);
                break;
            case BLEND_DARKEN:
                filter = createSampleFilter(context, x.class);
                break;
            case BLEND_DISSOLVE:
                filter = createSampleFilter(context, ab.class);
                break;
            case BLEND_EXCLUSION:
                filter = createSampleFilter(context, ae.class);
                break;
            case BLEND_HARD_LIGHT:
                filter = createSampleFilter(context, ax.class);
                break;
            case BLEND_LIGHTEN:
                filter = createSampleFilter(context, bf.class);
                break;
            case BLEND_ADD:
                filter = createSampleFilter(context, h.class);
                break;
            case BLEND_DIVIDE:
                filter = createSampleFilter(context, ac.class);
                break;
            case BLEND_MULTIPLY:
                filter = createSampleFilter(context, bk.class);
                break;
            case BLEND_OVERLAY:
                filter = createSampleFilter(context, bo.class);
                break;
            case BLEND_SCREEN:
                filter = createSampleFilter(context, ca.class);
                break;
            case BLEND_ALPHA:
                filter = createSampleFilter(context, i.class);
                break;
            case BLEND_COLOR:
                filter = createSampleFilter(context, q.class);
                break;
            case BLEND_HUE:
                filter = createSampleFilter(context, ba.class);
                break;
            case BLEND_SATURATION:
                filter = createSampleFilter(context, by.class);
                break;
            case BLEND_LUMINOSITY:
                filter = createSampleFilter(context, bh.class);
                break;
            case BLEND_LINEAR_BURN:
                filter = createSampleFilter(context, bg.class);
                break;
            case BLEND_SOFT_LIGHT:
                filter = createSampleFilter(context, ch.class);
                break;
            case BLEND_SUBTRACT:
                filter = createSampleFilter(context, ck.class);
                break;
            case BLEND_CHROMA_KEY:
                filter = createSampleFilter(context, o.class);
                break;
            case BLEND_NORMAL:
                filter = createSampleFilter(context, bm.class);
                break;
            case GAUSSIAN_BLUR:
                filter = new as();
                break;
            case CROSSHATCH:
                filter = new w();
                break;
            case BOX_BLUR:
                filter = new k();
                break;
            case CGA_COLORSPACE:
                filter = new n();
                break;
            case DILATION:
                filter = new z();
                break;
            case KUWAHARA:
                filter = new bc();
                break;
            case RGB_DILATION:
                filter = new br();
                break;
            case SKETCH:
                filter = new cd();
                break;
            case TOON:
                filter = new cm();
                break;
            case SMOOTH_TOON:
                filter = new ce();
                break;
            case BULGE_DISTORTION:
                filter = new m();
                break;
            case GLASS_SPHERE:
                filter = new au();
                break;
            case HAZE:
                filter = new ay();
                break;
            case LAPLACIAN:
                filter = new bd();
                break;
            case NON_MAXIMUM_SUPPRESSION:
                filter = new bl();
                break;
            case SPHERE_REFRACTION:
                filter = new cj();
                break;
            case SWIRL:
                filter = new cl();
                break;
            case WEAK_PIXEL_INCLUSION:
                filter = new cv();
                break;
            case FALSE_COLOR:
                filter = new ag();
                break;
            case COLOR_BALANCE:
                filter = new p();
                break;
            case LEVELS_FILTER_MIN:
                filter =new be();
                be levelsFilter = (be) filter;
                levelsFilter.a(0.0f,3.0f, 1.0f);
                break;
            case HALFTONE:
                filter = new aw();
                break;
            case BILATERAL_BLUR:
                filter = new j();
                break;
            case TRANSFORM2D:
                filter = new cn();
                break;
            default:
                // Reached by any FilterType constant that has no case above.
                throw new IllegalStateException("No filter of that type!");
        }

        return filter;

    }

}
