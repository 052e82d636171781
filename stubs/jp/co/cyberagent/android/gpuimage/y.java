package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's difference blend filter, under its short name y. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class y extends co {
}
