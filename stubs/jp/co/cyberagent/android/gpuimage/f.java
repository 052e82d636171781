package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's 3x3 convolution filter, under its short name f. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class f extends g {
    float[] kernel;

    /** Sets the nine kernel values, row by row. */
    public void a(float[] kernel) {
        this.kernel = kernel;
    }
}
