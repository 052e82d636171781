package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's highlight and shadow filter, under its short name az. GPUImage renders
 * with OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class az extends ah {
    final float shadows;
    final float highlights;

    public az(float shadows, float highlights) {
        this.shadows = shadows;
        this.highlights = highlights;
    }
}
