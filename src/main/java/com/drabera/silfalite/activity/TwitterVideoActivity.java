/*
 * Plays one video named by the "videoUrl" entry of the launching intent's "params" bundle, with a
 * MediaController for playback controls. The "repeat" flag from the same bundle goes to
 * VideoPreparedListener, and errors go to VideoErrorListener. Both listeners receive this
 * activity.
 */
package com.drabera.silfalite.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

public class TwitterVideoActivity
        extends android.support.v7.a.u
{
    private String videoUrl;
    private boolean repeat;
    private VideoView videoView;
    private MediaController mediaController;
    ProgressBar progressBar;

    private void playVideo(String videoUrl, boolean repeat) {
        // A null URL leaves the view empty. Playback is started before the error and prepared
        // listeners are attached.
        if (videoUrl != null) {
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.requestFocus();
            videoView.start();
            videoView.setOnErrorListener(new VideoErrorListener(this));
            videoView.setOnPreparedListener(new VideoPreparedListener(this, repeat));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(0x7f040029);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle params = intent.getBundleExtra("params");
            videoUrl = params.getString("videoUrl");
            // Without a "repeat" entry the video plays once.
            repeat = params.getBoolean("repeat", false);
        }
        videoView = (VideoView) findViewById(0x7f0e00ae);
        progressBar = (ProgressBar) findViewById(0x7f0e008e);
        // A controller is created only when none exists yet.
        if (mediaController == null) {
            mediaController = new MediaController(this);
        }
        playVideo(videoUrl, repeat);
    }

}
