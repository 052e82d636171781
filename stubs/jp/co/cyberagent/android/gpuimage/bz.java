package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's saturation filter, under its short name bz. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class bz extends ah {
    final float saturation;

    public bz(float saturation) {
        this.saturation = saturation;
    }
}
