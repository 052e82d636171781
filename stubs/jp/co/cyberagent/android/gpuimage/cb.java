package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's sepia filter, under its short name cb. GPUImage renders with OpenGL,
 * which does not run here: the filter keeps what it is given and draws nothing.
 */
public class cb extends ah {
}
