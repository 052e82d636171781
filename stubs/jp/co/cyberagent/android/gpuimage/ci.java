package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's source over blend filter, under its short name ci. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class ci extends co {
}
