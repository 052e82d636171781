package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

/**
 * Stand-in for the beauty (skin smoothing) filter under its short name cg. It keeps the context
 * it is made with and renders nothing.
 */
public class cg extends ah {

    final Context context;

    public cg(Context context) {
        this.context = context;
    }
}
