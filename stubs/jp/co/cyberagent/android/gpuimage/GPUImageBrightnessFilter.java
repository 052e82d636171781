package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's brightness filter. GPUImage renders with OpenGL, which does not run here:
 * the filter keeps what it is given and draws nothing.
 */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    /**
     * Fixed once made, unlike the library filter, which also has setBrightness and a no-argument
     * constructor.
     */
    final float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }
}
