package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's emboss (a 3x3 convolution) filter, under its short name ad. GPUImage
 * renders with OpenGL, which does not run here: the filter keeps what it is given and draws
 * nothing.
 */
public class ad extends f {
}
