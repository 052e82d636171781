package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's divide blend filter, under its short name ac. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class ac extends co {
}
