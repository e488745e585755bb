/*
 * Footer row that asks for more timeline items: tapping its button swaps the button for a progress
 * bar, sets the adapter's footerHidden flag and calls the adapter's listener with load code 1 and
 * no arguments.
 */
package com.drabera.silfalite.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.drabera.silfalite.R;

/**
 * ViewHolder class used for the load more footer view.
 */
final class LoadMoreViewHolder extends BaseViewHolder implements View.OnClickListener {
	final TimelineAdapter adapter;

	public Button actionButton;
	public ProgressBar progressBar;

	public LoadMoreViewHolder(TimelineAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;
		actionButton = (Button) view.findViewById(R.id.load_more_button);
		progressBar = (ProgressBar) view.findViewById(R.id.load_more_progress);
		actionButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the load-more button gets this listener, so other ids fall through to default.
		switch (v.getId()) {
			default:
				break;
			case R.id.load_more_button:
				actionButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				adapter.footerHidden = true;
				if (adapter.listener != null)
					adapter.listener.onLoadRequested(1, null);
				break;
		}
	}
}
