package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's glass sphere filter, under its short name au. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class au extends ah {
}
