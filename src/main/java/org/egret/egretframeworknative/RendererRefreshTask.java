/*
 * Runnable that calls the view renderer's refresh when run.
 */
package org.egret.egretframeworknative;

class RendererRefreshTask implements Runnable {
    final GL2JNIView view;

    RendererRefreshTask(GL2JNIView view) {
        this.view = view;
    }

    public void run() {
        view.renderer.refresh();
    }
}
