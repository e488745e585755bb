/*
 * Save-button listener for the edit-list dialog; like the create listener it answers with code 14,
 * but it adds listId and sets method 2.
 */
package com.drabera.silfalite.object;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.widget.EditText;

import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.util.StringUtils;

final class EditListClickListener implements DialogInterface.OnClickListener {
	
	final EditText nameField;
	final Bundle args;
	final long listId;
	final EditText descriptionField;
	final AppCompatCheckBox privateBox;
	final BundleResultListener callback;

	EditListClickListener(EditText nameField, Bundle args, long listId, EditText descriptionField, AppCompatCheckBox privateBox, BundleResultListener callback) {
		this.nameField = nameField;
		this.args = args;
		this.listId = listId;
		this.descriptionField = descriptionField;
		this.privateBox = privateBox;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = nameField.getText().toString();

		// A blank name sends nothing, and listId is -1 when the dialog's prefs had no listId.
		if (!StringUtils.isStringEmpty(name)) {
			args.putLong("listId", listId);
			args.putString("name", name);
			args.putString("description", descriptionField.getText().toString());
			args.putBoolean("isPrivate", privateBox.isChecked());
			args.putInt("method", 2);
			callback.onCompleted(14, args);
		}
	}
}
