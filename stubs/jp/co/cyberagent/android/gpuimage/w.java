package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's crosshatch filter, under its short name w. GPUImage renders with OpenGL,
 * which does not run here: the filter keeps what it is given and draws nothing.
 */
public class w extends ah {
}
