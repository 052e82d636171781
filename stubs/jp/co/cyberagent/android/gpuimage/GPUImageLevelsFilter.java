package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's levels filter. GPUImage renders with OpenGL, which does not run here: the
 * filter keeps what it is given and draws nothing.
 */
public class GPUImageLevelsFilter extends GPUImageFilter {
    float min;
    float mid;
    float max;

    /** Sets the input levels: the darkest, the middle (gamma) and the lightest. */
    public void setMin(float min, float mid, float max) {
        // Only the three input levels are kept in this stub, while GPUImage also sets the output
        // range to 0 through 1.
        this.min = min;
        this.mid = mid;
        this.max = max;
    }
}
