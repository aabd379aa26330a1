package org.egret.egretframeworknative;

class RendererPointTask implements Runnable {
    final GL2JNIView view;
    final int index;
    final float x;
    final float y;

    RendererPointTask(GL2JNIView view,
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
