package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

/**
 * Stand-in for the beauty (skin smoothing) filter. It keeps the context it is made with and renders
 * nothing.
 */
public class GPUImageBeautyFilter extends GPUImageFilter {

    final Context context;

    public GPUImageBeautyFilter(Context context) {
        this.context = context;
    }
}
