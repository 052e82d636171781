package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's exposure filter. GPUImage renders with OpenGL, which does not run here:
 * the filter keeps what it is given and draws nothing.
 */
public class GPUImageExposureFilter extends GPUImageFilter {
    final float exposure;

    public GPUImageExposureFilter(float exposure) {
        this.exposure = exposure;
    }
}
