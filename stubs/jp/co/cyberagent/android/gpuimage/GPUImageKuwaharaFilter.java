package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's Kuwahara filter. GPUImage renders with OpenGL, which does not run here:
 * the filter keeps what it is given and draws nothing.
 */
public class GPUImageKuwaharaFilter extends GPUImageFilter {
}
