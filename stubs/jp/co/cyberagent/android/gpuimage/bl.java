package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's non-maximum suppression filter, under its short name bl. GPUImage
 * renders with OpenGL, which does not run here: the filter keeps what it is given and draws
 * nothing.
 */
public class bl extends ah {
}
