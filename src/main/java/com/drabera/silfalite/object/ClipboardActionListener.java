/*
 * Handles the item picked in the menu built by Dialogs.showCopyDialog: copy the link, copy the
 * text, share the text, or translate the text. Translation opens Dialogs.showWebDialog on a
 * translate page, with the target language read from the "_google_translate" preferences that
 * TranslateWebViewClient fills in.
 */
package com.drabera.silfalite.object;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.drabera.silfalite.R;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.PrefsEditor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

final class ClipboardActionListener implements DialogInterface.OnClickListener {
	
	final Context context;
	final String url;
	final String content;

	ClipboardActionListener(Context context, String url, String content) {
		this.context = context;
		this.url = url;
		this.content = content;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The indices 0 to 3 follow the order of the items in showCopyDialog, and any other value
		// does nothing.
		switch (which) {
			case 0: {
				// Uses android.content.ClipboardManager with ClipData from Honeycomb on and the
				// older android.text.ClipboardManager before it.
				if (AppUtils.isHoneycomb()) {
					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setPrimaryClip(ClipData.newPlainText(null, url));
				} else {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(url);
				}

				Toast.makeText(context, context.getString(R.string.url_copy_complete), Toast.LENGTH_SHORT).show();

				break;
			}
			case 1: {
				if (AppUtils.isHoneycomb()) {
					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
				} else {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(content);
				}

				Toast.makeText(context, context.getString(R.string.title_copy_complete), Toast.LENGTH_SHORT).show();

				break;
			}
			case 2: {
				// A plain-text ACTION_SEND intent with the content, started directly without a
				// chooser.
				Intent share = new Intent();
				share.setAction(Intent.ACTION_SEND);
				share.putExtra(Intent.EXTRA_TEXT, content);
				share.setType("text/plain");

				context.startActivity(share);

				break;
			}
			case 3: {
				// The menu is dismissed before the full-screen web dialog opens.
				dialog.dismiss();
				try {
					final String language = Locale.getDefault().getLanguage();
					// For device language "fr", no stored "tl" and content "a b", the fragment
					// becomes "#auto/fr..." no: "#auto/en/a+b" with hl=fr; if
					// "zh".endsWith(language) holds, the default target is "zh-TW".
					Dialogs.showWebDialog(context, "https://translate.google.com/m/translate?hl=" + language + "#auto/" + new PrefsEditor(context, "_google_translate").getString("tl", "zh".endsWith(language) ? "zh-TW" : "en") + "/" + URLEncoder.encode(content, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// If encoding fails, only the stack trace is printed and no web dialog opens.
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
