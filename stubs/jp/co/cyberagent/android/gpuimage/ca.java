package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's screen blend filter, under its short name ca. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class ca extends co {
}
