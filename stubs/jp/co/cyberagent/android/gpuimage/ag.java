package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's false colour filter, under its short name ag. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class ag extends ah {
}
