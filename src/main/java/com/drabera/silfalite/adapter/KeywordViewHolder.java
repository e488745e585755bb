/*
 * Row holder for keyword entries: a tap on the container re-reads the name at the holder's
 * position from the adapter's shared cursor. It then hands the name to the adapter's listener in a
 * bundle with method set to "tweets", under result code 11.
 */
package com.drabera.silfalite.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;

final class KeywordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  TextView nameText;
  private LinearLayout container;
  final KeywordListAdapter adapter;

  public KeywordViewHolder(KeywordListAdapter adapter, View itemView) {
    super(itemView);
    this.adapter = adapter;

    container = (LinearLayout) itemView.findViewById(R.id.container);
    nameText = (TextView) itemView.findViewById(R.id.keyword);

    container.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // The cursor is moved here, so the name is read afresh from the cursor rather than from the
    // bound TextView; a failed move does nothing.
    int position = e();

    if(adapter.cursor.moveToPosition(position)) {
      String name = adapter.cursor.getString(adapter.cursor.getColumnIndex("name"));

      Bundle args = new Bundle();

      switch(view.getId()) {
        case R.id.container:
          args.putString("keyword", name);
          args.putString("method", "tweets");
          if(adapter.listener != null) {
            adapter.listener.onCompleted(11, args);
          }
          break;
      }
    }
  }
}
