package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's contrast filter. GPUImage renders with OpenGL, which does not run here:
 * the filter keeps what it is given and draws nothing.
 */
public class GPUImageContrastFilter extends GPUImageFilter {
    float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    /**
     * Leaves contrast at 0, whereas the library's no-argument constructor uses 1.2.
     */
    public GPUImageContrastFilter() {
    }
}
