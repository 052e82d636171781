package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's haze filter, under its short name ay. GPUImage renders with OpenGL,
 * which does not run here: the filter keeps what it is given and draws nothing.
 */
public class ay extends ah {
}
