package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's grayscale filter, under its short name av. GPUImage renders with OpenGL,
 * which does not run here: the filter keeps what it is given and draws nothing.
 */
public class av extends ah {
}
