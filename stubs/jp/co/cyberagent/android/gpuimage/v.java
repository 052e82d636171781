package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's contrast filter, under its short name v. GPUImage renders with OpenGL,
 * which does not run here: the filter keeps what it is given and draws nothing.
 */
public class v extends ah {
    float contrast;

    public v(float contrast) {
        this.contrast = contrast;
    }

    public v() {
    }
}
