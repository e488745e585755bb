/*
 * Opened with intent extras, this screen offers a choice between retweet and quote for one status.
 * Anything other than request 10 with an accountId extra leaves only an empty view on screen.
 */
package com.drabera.silfalite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabera.silfalite.R;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.SettingsPrefs;

public class NotifyActivity extends android.support.v7.a.u{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setLocale(this, new SettingsPrefs(this).getSystemLanguage());
		// A bare View serves as the content, so the dialog is the only thing visible.
		setContentView(new View(this));
		final Intent intent = this.getIntent();

		if(intent != null){
			if(intent.hasExtra("accountId")){
				switch(intent.getIntExtra("request", -1)){
				case 10:
					android.support.v7.a.t builder = new android.support.v7.a.t(this);
					
					// Both ids fall back to -1 when the extra is absent, and NotifyActionListener
					// gets them along with the whole intent.
					final long accountId = intent.getLongExtra("accountId", -1L);
					final long statusId = intent.getLongExtra("statusId", -1L);
					
					builder.a(new CharSequence[]{getString(R.string.label_retweet), getString(R.string.label_quote)}, 
							new NotifyActionListener(NotifyActivity.this, accountId, intent, statusId));
					builder.a(new NotifyDismissListener(NotifyActivity.this));
					builder.b().show();
					
					break;
				default:
					break;
				}
			}
		}
	}
}
