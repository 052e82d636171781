package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's RGB filter. GPUImage renders with OpenGL, which does not run here: the
 * filter keeps what it is given and draws nothing.
 */
public class GPUImageRGBFilter extends GPUImageFilter {
    final float red;
    final float green;
    final float blue;

    public GPUImageRGBFilter(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
