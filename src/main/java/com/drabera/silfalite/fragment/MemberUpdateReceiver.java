package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabera.silfalite.model.TwitterMemberList;

/**
 * Requeries the cached members on every TWITTER_USER_ACTION broadcast. It is skipped when
 * owner.isHidden() is true or no adapter exists yet.
 */
class MemberUpdateReceiver extends BroadcastReceiver {

	final TwitterMemberListFragment owner;

	MemberUpdateReceiver(TwitterMemberListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!owner.isHidden()) {
			if (owner.memberAdapter != null) {
				owner.memberAdapter.changeCursor(TwitterMemberList
						.queryMembersByAccountAndList(owner.accountId, owner.listId));
			}
		}
	}
}
