package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Stand-in for GPUImage's two-input (blend) filter, under its short name co. Its second input is a
 * bitmap. GPUImage renders with OpenGL, which does not run here: the filter keeps what it is given
 * and draws nothing.
 */
public class co extends ah {
    Bitmap bitmap;

    /** Sets the second input. */
    public void a(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
