/*
 * Dialog button listener that cancels the dialog that was clicked.
 */
package com.drabera.silfalite.object;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
