package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's normal blend filter, under its short name bm. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class bm extends co {
}
