package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's gamma filter, under its short name ar. GPUImage renders with OpenGL,
 * which does not run here: the filter keeps what it is given and draws nothing.
 */
public class ar extends ah {
    final float gamma;

    public ar(float gamma) {
        this.gamma = gamma;
    }
}
