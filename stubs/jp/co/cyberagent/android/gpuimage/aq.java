package jp.co.cyberagent.android.gpuimage;

import java.util.List;

/**
 * Stand-in for GPUImage's filter group filter, under its short name aq. GPUImage renders with
 * OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class aq extends ah {
    final List<ah> filters;

    public aq(List<ah> filters) {
        this.filters = filters;
    }
}
