/*
 * Save-button listener for the create-list dialog that packs the entered name, description and
 * private flag into the shared Bundle and hands it to the callback.
 */
package com.drabera.silfalite.object;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.widget.EditText;

import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.util.StringUtils;

final class CreateListListener implements DialogInterface.OnClickListener {
	
	final EditText nameField;
	final Bundle args;
	final EditText descriptionField;
	final AppCompatCheckBox privateBox;
	final BundleResultListener callback;

	CreateListListener(EditText nameField, Bundle args, EditText descriptionField, AppCompatCheckBox privateBox, BundleResultListener callback) {
		this.nameField = nameField;
		this.args = args;
		this.descriptionField = descriptionField;
		this.privateBox = privateBox;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = nameField.getText().toString();

		// A blank name sends nothing; otherwise the Bundle carries method 0 and goes to the
		// callback with code 14, the same code the edit listener uses with method 2.
		if (!StringUtils.isStringEmpty(name)) {
			args.putString("name", name);
			args.putString("description", descriptionField.getText().toString());
			args.putBoolean("isPrivate", privateBox.isChecked());
			args.putInt("method", 0);
			callback.onCompleted(14, args);
		}
	}
}
