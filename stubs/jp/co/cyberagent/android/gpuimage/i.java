package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's alpha blend filter, under its short name i. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class i extends co {
}
