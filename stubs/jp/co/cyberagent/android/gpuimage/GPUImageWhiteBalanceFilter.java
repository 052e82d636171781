package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's white balance filter. GPUImage renders with OpenGL, which does not run
 * here: the filter keeps what it is given and draws nothing.
 */
public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    final float temperature;
    final float tint;

    public GPUImageWhiteBalanceFilter(float temperature, float tint) {
        this.temperature = temperature;
        this.tint = tint;
    }
}
