/*
 * Click listener that closes the trend activity by calling finish.
 */
package com.drabera.silfalite.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener{
    final TwitterTrendActivity activity;

    FinishClickListener(TwitterTrendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
