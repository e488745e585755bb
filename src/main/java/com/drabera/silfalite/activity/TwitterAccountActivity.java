/*
 * Hosts the account edit fragment and feeds it images picked from the gallery. onCreate adds the
 * fragment once under a fixed name, and onActivityResult later fetches it by that same name. The
 * returned content Uri is resolved to a file path through the MediaStore DATA column. The fragment
 * is then asked to update the avatar (request 7) or, after an extension check, the banner (request
 * 6).
 */
package com.drabera.silfalite.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.drabera.silfalite.R;
import com.drabera.silfalite.fragment.TwitterAccountEditFragment;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.ViewUtils;

import java.util.Arrays;

public class TwitterAccountActivity extends android.support.v7.a.u{
	private android.support.v4.app.ai fragmentManager;
	
	/**
	 * Returns the text after the last dot, or null for null or dot-free input; e.g. "photo.JPG"
	 * gives "JPG", "a.tar.gz" gives "gz", and "photo." gives an empty string.
	 */
	private String getFileExtension(String file){
		String ext = null;
		if(file == null) return ext;
		int pos = file.lastIndexOf(".");
		if(pos != -1) ext = file.substring(pos+1, file.length());
		return ext;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled pick, are ignored.
		switch(resultCode){
		case Activity.RESULT_OK:
			switch(requestCode){
			case 7:
				if(data != null){
					final TwitterAccountEditFragment fragment = 
							(TwitterAccountEditFragment) fragmentManager.a("silfa:fragment:TwitterAccountEditFragment");
					final Uri uri = data.getData();
					final String[] projection = {MediaStore.Images.Media.DATA};
					final Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);
					String image = null;
					if(cursor != null){
						// image stays null when the cursor has no rows.
						if(cursor.moveToFirst()) image = cursor.getString(cursor.getColumnIndex(projection[0]));
						fragment.requestAvatarUpdate(image);
						cursor.close();
					}
				}
			break;
			case 6:
				if(data != null){
					final TwitterAccountEditFragment fragment = 
						(TwitterAccountEditFragment) fragmentManager.a("silfa:fragment:TwitterAccountEditFragment");
					final Uri uri = data.getData();
					final String[] projection = {MediaStore.Images.Media.DATA};
					final Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);
					String image = null;
					if(cursor != null){
						if(cursor.moveToFirst()) image = cursor.getString(cursor.getColumnIndex(projection[0]));
						String parts = getFileExtension(image);
						String[] exts = {"jpg", "jpeg", "png", "webp"};
						// Case is ignored, so "JPG" passes, while a null or empty extension fails.
						boolean type_valid = parts != null && Arrays.asList(exts).contains(parts.toLowerCase());
						if(!type_valid){
							Toast.makeText(this, getString(R.string.error_invalid_image_format), Toast.LENGTH_SHORT).show();
						} else{
							fragment.requestBannerUpdate(image);
						}
						cursor.close();
					}
				}
			break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		ViewUtils.applyTheme(this, new SettingsPrefs(this));
		AppUtils.setLocale(this, new SettingsPrefs(this).getSystemLanguage());
		setContentView(R.layout.fragment);
		
		fragmentManager = f();
		
		if(getIntent() != null){
			// Skipped when a fragment under this name already exists, so a recreated activity
			// keeps that fragment instead of stacking a second one; userId defaults to -1.
			if(fragmentManager.a("silfa:fragment:TwitterAccountEditFragment") == null){
				TwitterAccountEditFragment fragment = TwitterAccountEditFragment.newInstance(getIntent().getLongExtra("userId", -1L));
				fragmentManager.a().b(R.id.container_fragment, fragment, "silfa:fragment:TwitterAccountEditFragment").b();
			}
		}
	}
}
