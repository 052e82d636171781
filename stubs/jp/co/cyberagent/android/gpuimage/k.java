package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's box blur filter, under its short name k. GPUImage renders with OpenGL,
 * which does not run here: the filter keeps what it is given and draws nothing.
 */
public class k extends ah {
}
