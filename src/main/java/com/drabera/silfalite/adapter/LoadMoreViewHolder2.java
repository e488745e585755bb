/*
 * Row with a load-more button: a tap swaps the button for the progress bar, sets the adapter's
 * headerHidden flag and signals the adapter's listener with onCompleted(0, null), so the loading
 * itself happens outside this class.
 */
package com.drabera.silfalite.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.drabera.silfalite.R;

final class LoadMoreViewHolder2 extends BaseViewHolder implements View.OnClickListener {

  public Button loadMoreButton;
  public ProgressBar loadProgress;
  final TimelineAdapter adapter;

  public LoadMoreViewHolder2(TimelineAdapter adapter, View itemView) {
    super(itemView);
    this.adapter = adapter;

    loadMoreButton = (Button) itemView.findViewById(R.id.load_more_button);
    loadProgress = (ProgressBar) itemView.findViewById(R.id.progress);

    loadMoreButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    switch(view.getId()) {
      case R.id.load_more_button:
        // With the button set to GONE it cannot be tapped again while the progress bar is showing.
        loadMoreButton.setVisibility(View.GONE);
        loadProgress.setVisibility(View.VISIBLE);

        adapter.headerHidden = true;

        if(adapter.listener != null) {
          adapter.listener.onCompleted(0, null);
        }

        break;
    }
  }
}
