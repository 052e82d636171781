package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's colour invert filter, under its short name t. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class t extends ah {
}
