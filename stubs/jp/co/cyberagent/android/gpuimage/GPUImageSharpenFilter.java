package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's sharpen filter. GPUImage renders with OpenGL, which does not run here:
 * the filter keeps what it is given and draws nothing.
 */
public class GPUImageSharpenFilter extends GPUImageFilter {
    float sharpness;

    /** Sets the sharpness. */
    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }
}
