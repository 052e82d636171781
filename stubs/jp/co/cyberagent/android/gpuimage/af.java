package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's exposure filter, under its short name af. GPUImage renders with OpenGL,
 * which does not run here: the filter keeps what it is given and draws nothing.
 */
public class af extends ah {
    final float exposure;

    public af(float exposure) {
        this.exposure = exposure;
    }
}
