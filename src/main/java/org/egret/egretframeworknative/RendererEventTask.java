/*
 * Runnable that calls the view renderer's handleDeleteBackward when run, with no arguments.
 */
package org.egret.egretframeworknative;

class RendererEventTask implements Runnable {
    final GL2JNIView view;

    RendererEventTask(GL2JNIView view) {
        this.view = view;
    }

    public void run() {
        view.renderer.handleDeleteBackward();
    }
}
