package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's opacity filter, under its short name bn. GPUImage renders with OpenGL,
 * which does not run here: the filter keeps what it is given and draws nothing.
 */
public class bn extends ah {
    final float opacity;

    public bn(float opacity) {
        this.opacity = opacity;
    }
}
