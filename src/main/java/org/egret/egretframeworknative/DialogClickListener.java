/*
 * Positive-button listener for ImeHandler's alert dialog; its click handler does nothing, so
 * pressing Ok only closes the dialog, as AlertDialog buttons dismiss it after the click.
 */
package org.egret.egretframeworknative;

import android.content.DialogInterface;

class DialogClickListener implements android.content.DialogInterface.OnClickListener {
    final ImeHandler handler;

    DialogClickListener(ImeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
