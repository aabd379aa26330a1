/*
 * Runnable that calls the view renderer's draw when run.
 */
package org.egret.egretframeworknative;

class RendererDrawTask implements Runnable {
    final GL2JNIView view;

    RendererDrawTask(GL2JNIView view) {
        this.view = view;
    }

    public void run() {
        view.renderer.draw();
    }
}
