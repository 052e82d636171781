package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's linear burn blend filter, under its short name bg. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class bg extends co {
}
