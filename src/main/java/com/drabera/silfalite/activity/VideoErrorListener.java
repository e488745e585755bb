/*
 * On a playback error, hides the progress bar and shows a short error toast. Returning false tells
 * MediaPlayer the error was not handled, so it goes on to call any completion listener.
 */
package com.drabera.silfalite.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import com.drabera.silfalite.R;

class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final TwitterVideoActivity activity;

    VideoErrorListener(TwitterVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int j) {
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, activity.getString(R.string.error_video), Toast.LENGTH_SHORT).show();
        return false;
    }
}
