/*
 * Completes a delete request: it writes statusId and method 1 into the Bundle held by
 * ConfirmDeleteListener, then reports it through onProgress with code 0. When the adapter has no
 * listener it does nothing further.
 */
package com.drabera.silfalite.adapter;

import android.content.DialogInterface;

class DeleteStatusListener implements DialogInterface.OnClickListener {

  final ConfirmDeleteListener parent;

  DeleteStatusListener(ConfirmDeleteListener parent) {
    this.parent = parent;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    parent.args.putLong("statusId", parent.statusId);
    parent.args.putInt("method", 1);

    if(parent.holder.adapter3.listener != null) {
      parent.holder.adapter3.listener.onProgress(0, parent.args);
    }
  }
}
