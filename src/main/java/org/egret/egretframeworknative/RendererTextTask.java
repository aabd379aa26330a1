/*
 * Holds one string and passes it to the renderer's handleText when run.
 */
package org.egret.egretframeworknative;

class RendererTextTask implements Runnable {
    final GL2JNIView view;
    final String text;

    RendererTextTask(GL2JNIView view,
                     String text) {
        this.view = view;
        this.text = text;
    }

    public void run() {
        view.renderer.handleText(text);
    }
}
