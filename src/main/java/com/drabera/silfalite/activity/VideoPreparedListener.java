/*
 * Once the player is prepared, hides the activity's progress bar and applies the looping flag that
 * was chosen when this listener was built.
 */
package com.drabera.silfalite.activity;

import android.media.MediaPlayer;
import android.view.View;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final TwitterVideoActivity activity;
    final boolean looping;

    VideoPreparedListener(TwitterVideoActivity activity, boolean isLooping) {
        this.activity = activity;
        looping = isLooping;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        activity.progressBar.setVisibility(View.GONE);
        mediaPlayer.setLooping(looping);
    }
}
