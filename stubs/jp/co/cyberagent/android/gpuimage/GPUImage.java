package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPUImage renderer, which draws the camera preview and pictures through a
 * filter with OpenGL. Here it draws nothing: the camera preview runs as it is, a picture is
 * handed back as it was given, and the filter is only kept.
 */
public class GPUImage {

    GPUImageFilter filter;

    /** Gives the view a renderer, so its render mode can be switched; the renderer draws nothing. */
    public void setGLSurfaceView(GLSurfaceView view) {
        view.setEGLContextClientVersion(2);
        view.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                gl.glClearColor(0f, 0f, 0f, 1f);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                gl.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            }
        });
    }

    /** Takes the camera's preview: here the preview simply runs. */
    public void setUpCamera(Camera camera) {
        // Nothing is attached to the camera before the preview starts, so no frame reaches a
        // filter, whereas the library first gives the camera a surface texture and a preview
        // callback that feed its renderer.
        camera.startPreview();
    }

    /** Sets the filter the preview and pictures go through. */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** The picture with the filter applied: here the picture as it was given. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap;
    }
}
