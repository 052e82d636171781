package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's darken blend filter, under its short name x. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class x extends co {
}
