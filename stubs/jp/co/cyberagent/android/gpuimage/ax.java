package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's hard light blend filter, under its short name ax. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class ax extends co {
}
