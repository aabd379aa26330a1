/*
 * Captures one pointer id with its x and y and passes them to the renderer's handleTouchEnd when
 * run.
 */
package org.egret.egretframeworknative;

class RendererIndexedPointTask implements Runnable {
    final GL2JNIView view;
    final int id;
    final float x;
    final float y;

    RendererIndexedPointTask(GL2JNIView view,

                             int id, float x, float y) {
        this.view = view;
        this.id = id;
        this.x = x;
        this.y = y;
    }

    public void run() {
        view.renderer.handleTouchEnd(id, x, y);
    }
}
