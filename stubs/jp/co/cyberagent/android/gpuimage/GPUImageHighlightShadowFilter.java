package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's highlight and shadow filter. GPUImage renders with OpenGL, which does not
 * run here: the filter keeps what it is given and draws nothing.
 */
public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    final float shadows;
    final float highlights;

    public GPUImageHighlightShadowFilter(float shadows, float highlights) {
        this.shadows = shadows;
        this.highlights = highlights;
    }
}
