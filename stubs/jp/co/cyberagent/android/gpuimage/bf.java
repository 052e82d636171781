package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's lighten blend filter, under its short name bf. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class bf extends co {
}
