/*
 * Acts on the chosen dialog index: 0 posts SaveImageRunnable to a new Handler after dropping any
 * pending run, 1 sends expandedUrl as plain text through ACTION_SEND, and 2 opens
 * TwitterTweetActivity with the account id and the link.
 */
package com.drabera.silfalite.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.drabera.silfalite.activity.TwitterTweetActivity;

class OptionsDialogListener implements DialogInterface.OnClickListener {
	final ImageZoomFragment owner;
	
	OptionsDialogListener (ImageZoomFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				// Removing the queued run from the old handler keeps two quick save taps from
				// writing the image twice.
				if (owner.delayHandler != null) {
					owner.delayHandler.removeCallbacks(owner.saveImageRunnable);
				}
				owner.delayHandler = new Handler();
				
				owner.delayHandler.post(owner.saveImageRunnable);
				break;
			case 1:
				Intent share = new Intent();
				share.setAction(Intent.ACTION_SEND);
				
				share.putExtra(Intent.EXTRA_TEXT, owner.expandedUrl);
				share.setType("text/plain");
				owner.l().startActivity(share);
				break;
			case 2:
				Bundle params = new Bundle();
				Intent twitter = new Intent(owner.getContext(), TwitterTweetActivity.class);
				params.putLong("accountId", owner.accountId);
				// expandedUrl must be non-null here; a link containing twitter.com goes as
				// linkForPhoto, any other as text.
				if (owner.expandedUrl.contains("twitter.com")) {
					params.putString("linkForPhoto", owner.expandedUrl);
				} else {
					params.putString("text", owner.expandedUrl);
				}
				twitter.putExtra("params", params);
				owner.startActivity(twitter);
				break;
		}
	}
}
