package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for GPUImage's colour dodge blend filter, under its short name s. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class s extends co {
}
