package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's Gaussian blur filter, under its short name as. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class as extends ah {
}
