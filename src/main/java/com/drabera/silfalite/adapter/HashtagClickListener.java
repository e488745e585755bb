package com.drabera.silfalite.adapter;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Click listener for each hashtag found, once it's clicked a search
 * for the selected hashtag is opened.
 */
class HashtagClickListener implements DialogInterface.OnClickListener {
    final TweetViewHolder2 holder;
    final CharSequence[] hashtagLabels;

    HashtagClickListener(TweetViewHolder2 holder, CharSequence[] hashtagLabels) {
        this.holder = holder;
        this.hashtagLabels = hashtagLabels;
    }

    /**
     * which indexes the labels built in showHashtagDialog; the keyword keeps its leading '#', e.g.
     * "#android".
     */
    public void onClick(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", hashtagLabels[which].toString());
        bundle.putString("method", "tweets");
        if (holder.adapter.listener != null)
            holder.adapter.listener.openFragment("silfa:fragment:TwitterSearchFragment", bundle);
    }
}
