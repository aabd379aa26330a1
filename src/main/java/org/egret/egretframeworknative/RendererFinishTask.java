/*
 * Runnable that reaches the renderer through its ImeHandler's view and calls finishInput.
 */
package org.egret.egretframeworknative;

class RendererFinishTask implements Runnable {
    final ImeHandler handler;

    RendererFinishTask(ImeHandler handler) {
        this.handler = handler;
    }

    public void run() {
        handler.view.renderer.finishInput();
    }
}
