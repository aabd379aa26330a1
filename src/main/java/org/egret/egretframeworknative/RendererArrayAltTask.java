/*
 * Keeps one batch of pointer ids with x and y arrays, by reference and not copied, and passes them
 * to the renderer's handleTouchMove when run.
 */
package org.egret.egretframeworknative;

class RendererArrayAltTask implements Runnable {
    final GL2JNIView view;
    final int[] ids;
    final float[] xs;
    final float[] ys;

    RendererArrayAltTask(GL2JNIView view,
                         int[] ids, float[] xs, float[] ys) {
        this.view = view;
        this.ids = ids;
        this.xs = xs;
        this.ys = ys;
    }

    public void run() {
        view.renderer.handleTouchMove(ids, xs, ys);
    }
}
