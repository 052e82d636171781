package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's emboss (a 3x3 convolution) filter. GPUImage renders with OpenGL, which
 * does not run here: the filter keeps what it is given and draws nothing.
 */
public class GPUImageEmbossFilter extends GPUImage3x3ConvolutionFilter {
}
