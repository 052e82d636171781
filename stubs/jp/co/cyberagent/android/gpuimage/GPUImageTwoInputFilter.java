package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Stand-in for GPUImage's two-input (blend) filter. Its second input is a bitmap. GPUImage renders
 * with OpenGL, which does not run here: the filter keeps what it is given and draws nothing.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    Bitmap bitmap;

    /** Sets the second input. */
    public void setBitmap(Bitmap bitmap) {
        // A recycled bitmap is kept in this stub, unlike GPUImage, which ignores it.
        this.bitmap = bitmap;
    }
}
