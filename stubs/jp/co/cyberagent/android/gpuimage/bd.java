package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's Laplacian filter, under its short name bd. GPUImage renders with OpenGL,
 * which does not run here: the filter keeps what it is given and draws nothing.
 */
public class bd extends ah {
}
