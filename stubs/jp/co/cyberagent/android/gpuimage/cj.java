package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's sphere refraction filter, under its short name cj. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class cj extends ah {
}
