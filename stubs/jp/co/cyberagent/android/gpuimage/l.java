package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's brightness filter, under its short name l. GPUImage renders with OpenGL,
 * which does not run here: the filter keeps what it is given and draws nothing.
 */
public class l extends ah {
    final float brightness;

    public l(float brightness) {
        this.brightness = brightness;
    }
}
