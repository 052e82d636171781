package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's opacity filter. GPUImage renders with OpenGL, which does not run here:
 * the filter keeps what it is given and draws nothing.
 */
public class GPUImageOpacityFilter extends GPUImageFilter {
    final float opacity;

    public GPUImageOpacityFilter(float opacity) {
        this.opacity = opacity;
    }
}
