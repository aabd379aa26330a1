/*
 * Keeps pointer id and x and y arrays by reference and passes them to the renderer's
 * handleTouchCancel when run, so later changes to those arrays are what it sends.
 */
package org.egret.egretframeworknative;

class RendererIndexedArrayTask implements Runnable {
    final GL2JNIView view;
    final int[] ids;
    final float[] xs;
    final float[] ys;

    RendererIndexedArrayTask(GL2JNIView view,


                             int[] ids, float[] xs, float[] ys) {
        this.view = view;
        this.ids = ids;
        this.xs = xs;
        this.ys = ys;
    }

    public void run() {
        view.renderer.handleTouchCancel(ids, xs, ys);
    }
}
