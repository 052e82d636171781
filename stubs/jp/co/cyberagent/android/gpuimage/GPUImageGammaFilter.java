package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's gamma filter. GPUImage renders with OpenGL, which does not run here: the
 * filter keeps what it is given and draws nothing.
 */
public class GPUImageGammaFilter extends GPUImageFilter {
    final float gamma;

    public GPUImageGammaFilter(float gamma) {
        this.gamma = gamma;
    }
}
