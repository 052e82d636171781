package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's base filter, which all the filters extend. GPUImage renders with OpenGL,
 * which does not run here: a filter only keeps what it is given.
 */
public class GPUImageFilter {
}
