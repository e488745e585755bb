/*
 * Shows a message fragment for one account and one user, applying theme and locale before the
 * layout is set.
 */
package com.drabera.silfalite.activity;

import android.content.Intent;
import android.os.Bundle;

import com.drabera.silfalite.R;
import com.drabera.silfalite.fragment.TwitterMessageFragment;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.DebugFlags;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.ViewUtils;

public class TwitterMessageActivity extends android.support.v7.a.u{
	private long accountId = -1L;
	private long userId;
	
	private void initAccount(){
		final SettingsPrefs prefs_ = new SettingsPrefs(this);
		
		DebugFlags.enabled = true;
		// This value is replaced below whenever an intent is present, by the accountId extra or by
		// -1 if that extra is missing.
		accountId = TwitterAccount.getCurrentUserId();
		
		ViewUtils.applyTheme(this, prefs_);
		AppUtils.setLocale(this, prefs_.getSystemLanguage());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAccount();
			
		final Intent intent = getIntent();
		if(intent != null){
			accountId = intent.getLongExtra("accountId", -1L);
			userId = intent.getLongExtra("userId", -1L);
		}
			
		setContentView(R.layout.fragment_single);
			
		final android.support.v4.app.ai fragmentManager_ = f();
		// Added only when none exists under this name, so on recreation the existing fragment
		// keeps the ids it was created with.
		if(fragmentManager_.a("silfa:fragment:TwitterMessageFragment") == null){
			fragmentManager_.a().b(
					R.id.container_fragment
					, TwitterMessageFragment.newInstance(accountId, userId), "silfa:fragment:TwitterMessageFragment"
					).b();
		}
	}
}
