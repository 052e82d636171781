package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's hue filter, under its short name bb. GPUImage renders with OpenGL, which
 * does not run here: the filter keeps what it is given and draws nothing.
 */
public class bb extends ah {
    final float hue;

    public bb(float hue) {
        this.hue = hue;
    }
}
