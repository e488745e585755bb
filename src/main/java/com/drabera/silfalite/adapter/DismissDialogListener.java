/*
 * Cancel action for the delete confirmation: it only dismisses the dialog interface it is given.
 */
package com.drabera.silfalite.adapter;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

  final ConfirmDeleteListener parent;
  DismissDialogListener(ConfirmDeleteListener parent) {
    this.parent = parent;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.dismiss();
  }
}
