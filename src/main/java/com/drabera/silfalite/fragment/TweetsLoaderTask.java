/*
 * Delayed task posted by setupAdapter that requests tweets in load mode 0 for the fragment's
 * current status and screen name.
 */
package com.drabera.silfalite.fragment;

class TweetsLoaderTask implements Runnable {

    final TweetDetailFragment fragment;

    TweetsLoaderTask(TweetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.requestTweets(0, fragment.statusId, fragment.screenName);
    }
}
