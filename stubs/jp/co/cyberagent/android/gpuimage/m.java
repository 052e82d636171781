package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's bulge distortion filter, under its short name m. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class m extends ah {
}
