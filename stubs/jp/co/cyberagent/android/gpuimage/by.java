package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's saturation blend filter, under its short name by. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class by extends co {
}
