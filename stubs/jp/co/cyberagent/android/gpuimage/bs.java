package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's RGB filter, under its short name bs. GPUImage renders with OpenGL, which
 * does not run here: the filter keeps what it is given and draws nothing.
 */
public class bs extends ah {
    final float red;
    final float green;
    final float blue;

    public bs(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
