/*
 * Keeps the dialog passed in and dismisses it on any click of the view it is set on.
 */
package com.drabera.silfalite.object;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the in-app browser's dialog.
 */
final class DialogDismissClickListener implements View.OnClickListener {

	final Dialog dialog;

	DialogDismissClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
