package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's 3x3 texture sampling filter. It is the base of the filters that read the
 * eight neighbours of a pixel. GPUImage renders with OpenGL, which does not run here: the filter
 * keeps what it is given and draws nothing.
 */
public class GPUImage3x3TextureSamplingFilter extends GPUImageFilter {
}
