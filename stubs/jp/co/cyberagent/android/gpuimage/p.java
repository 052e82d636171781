package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's colour balance filter, under its short name p. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class p extends ah {
}
