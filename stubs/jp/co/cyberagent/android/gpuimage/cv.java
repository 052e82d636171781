package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's weak pixel inclusion filter, under its short name cv. GPUImage renders
 * with OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class cv extends ah {
}
