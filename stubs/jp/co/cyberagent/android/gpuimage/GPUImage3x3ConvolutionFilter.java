package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's 3x3 convolution filter. GPUImage renders with OpenGL, which does not run
 * here: the filter keeps what it is given and draws nothing.
 */
public class GPUImage3x3ConvolutionFilter extends GPUImage3x3TextureSamplingFilter {
    float[] kernel;

    /** Sets the nine kernel values, row by row. */
    public void setConvolutionKernel(float[] kernel) {
        // Only stored, unlike the library, which also loads the kernel into its shader.
        this.kernel = kernel;
    }
}
