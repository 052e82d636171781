package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's monochrome filter. GPUImage renders with OpenGL, which does not run here:
 * the filter keeps what it is given and draws nothing.
 */
public class GPUImageMonochromeFilter extends GPUImageFilter {
    final float intensity;
    final float[] color;

    public GPUImageMonochromeFilter(float intensity, float[] color) {
        this.intensity = intensity;
        this.color = color;
    }
}
