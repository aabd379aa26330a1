package org.egret.egretframeworknative;

class RendererPointAltTask implements Runnable {
    final GL2JNIView view;
    final int index;
    final float x;
    final float y;

    RendererPointAltTask(GL2JNIView view,
                         int index, float x, float y) {
        this.view = view;
        this.index = index;
        this.x = x;
        this.y = y;
    }

    public void run() {
        view.renderer.handlePoint(index, x, y);
    }
}
