package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's sharpen filter, under its short name cc. GPUImage renders with OpenGL,
 * which does not run here: the filter keeps what it is given and draws nothing.
 */
public class cc extends ah {
    float sharpness;

    /** Sets the sharpness. */
    public void a(float sharpness) {
        this.sharpness = sharpness;
    }
}
