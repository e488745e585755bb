/*
 * Handles a pick on the delete entry offered after a long press: it passes t the confirm, cancel
 * and delete strings from holder.adapter3's context, pairing cancel with DismissDialogListener and
 * delete with DeleteStatusListener. Both listeners receive this object, and DeleteStatusListener
 * reads the holder, args bundle and status id kept here.
 */
package com.drabera.silfalite.adapter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.a.t;

import com.drabera.silfalite.R;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

  final TweetViewHolder3 holder;
  final Bundle args;
  final long statusId;

  ConfirmDeleteListener(TweetViewHolder3 holder, Bundle args, long statusId) {
    this.holder = holder;
    this.args = args;
    this.statusId = statusId;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    t builder = new t(holder.adapter3.getContext());
    builder.b(holder.adapter3.getContext().getString(R.string.confirm_delete_tweet));
    builder.b(holder.adapter3.getContext().getString(R.string.cancel), new DismissDialogListener(this));
    builder.a(holder.adapter3.getContext().getString(R.string.delete), new DeleteStatusListener(this));
    builder.b().show();
  }
}
