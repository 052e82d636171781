package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's monochrome filter, under its short name bj. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class bj extends ah {
    final float intensity;
    final float[] color;

    public bj(float intensity, float[] color) {
        this.intensity = intensity;
        this.color = color;
    }
}
