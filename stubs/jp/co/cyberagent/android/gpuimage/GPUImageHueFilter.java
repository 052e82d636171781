package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's hue filter. GPUImage renders with OpenGL, which does not run here: the
 * filter keeps what it is given and draws nothing.
 */
public class GPUImageHueFilter extends GPUImageFilter {
    final float hue;

    public GPUImageHueFilter(float hue) {
        this.hue = hue;
    }
}
