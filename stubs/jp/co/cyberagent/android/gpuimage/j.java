package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's bilateral blur filter, under its short name j. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class j extends ah {
}
