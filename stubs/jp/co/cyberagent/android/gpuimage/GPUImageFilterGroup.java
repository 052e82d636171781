package jp.co.cyberagent.android.gpuimage;

import java.util.List;

/**
 * Stand-in for GPUImage's filter group filter. GPUImage renders with OpenGL, which does not run
 * here: the filter keeps what it is given and draws nothing.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    final List<GPUImageFilter> filters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        // A null list stays null in this stub, unlike GPUImage, which swaps in an empty list.
        this.filters = filters;
    }
}
