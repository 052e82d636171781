package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's saturation filter. GPUImage renders with OpenGL, which does not run here:
 * the filter keeps what it is given and draws nothing.
 */
public class GPUImageSaturationFilter extends GPUImageFilter {
    final float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }
}
