package org.egret.egretframeworknative;

class RendererArrayAltTask implements Runnable {
    final GL2JNIView view;
    final int[] indices;
    final float[] values1;
    final float[] values2;

    RendererArrayAltTask(GL2JNIView view,
                         int[] indices, float[] values1, float[] values2) {
        this.view = view;
        this.indices = indices;
        this.values1 = values1;
        this.values2 = values2;
    }

    public void run() {
        view.renderer.handleArray(indices, values1, values2);
    }
}
