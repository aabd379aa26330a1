/*
 * Forwards GL surface callbacks and queued input to static native methods. A new surface triggers
 * a refresh and each frame a draw, while the touch and text handlers pass their arguments on
 * unchanged.
 */
package org.egret.egretframeworknative;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;

/**
 * GL2JNIView's renderer: runs on the GL thread and hands each event to the engine's native side.
 */
public class GL2JNIRenderer implements GLSurfaceView.Renderer {

    private static native void nativeTouchBegin(int id, float x, float y);

    private static native void nativeTouchEnd(int id, float x, float y);

    private static native void nativeTouchMove(int[] ids, float[] xs, float[] ys);

    private static native void nativeTouchCancel(int[] ids, float[] xs, float[] ys);

    private static native void nativeInsertText(String text);

    private static native void nativeDeleteBackward();

    private static native void nativeDraw();

    private static native void nativeRefresh();

    private static native void nativeFinishInput();

    private static native void nativeKeyboardShown();

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new surface, including one made again after the GL context was lost, gets a native
        // refresh before the next frame is drawn.
        refresh();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // GLSurfaceView calls this repeatedly on its render thread, so nativeDraw runs once per
        // frame there.
        draw();
    }

    // a finger down, the first or a further one
    public void handleTouchBegin(int id, float x, float y) {
        nativeTouchBegin(id, x, y);
    }

    // a finger up, the last or an earlier one
    public void handleTouchEnd(int id, float x, float y) {
        nativeTouchEnd(id, x, y);
    }

    // a move, all fingers
    public void handleTouchMove(int[] ids, float[] xs, float[] ys) {
        // ids, xs and ys are parallel arrays, one slot per pointer in the same order.
        nativeTouchMove(ids, xs, ys);
    }

    // the gesture cancelled, all fingers
    public void handleTouchCancel(int[] ids, float[] xs, float[] ys) {
        nativeTouchCancel(ids, xs, ys);
    }

    public void handleText(String text) {
        // Each call carries only the newly added text, as ImeTextWatcher works it out.
        nativeInsertText(text);
    }

    public void handleDeleteBackward() {
        // One call deletes one character; ImeTextWatcher sends one call for each removed
        // character.
        nativeDeleteBackward();
    }

    public void draw() {
        nativeDraw();
    }

    public void refresh() {
        nativeRefresh();
    }

    public void finishInput() {
        nativeFinishInput();
    }

    public void onKeyboardShown() {
        nativeKeyboardShown();
    }
}
