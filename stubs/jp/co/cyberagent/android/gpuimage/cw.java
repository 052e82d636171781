package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's white balance filter, under its short name cw. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class cw extends ah {
    final float temperature;
    final float tint;

    public cw(float temperature, float tint) {
        this.temperature = temperature;
        this.tint = tint;
    }
}
