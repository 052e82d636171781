package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's soft light blend filter, under its short name ch. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class ch extends co {
}
