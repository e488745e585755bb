/*
 * Static helpers that build the app's dialogs and wire each one to a small listener class in this
 * package. The list dialogs share one layout and report through BundleResultListener with a new
 * Bundle. The web dialog sets its navigation buttons to a loading state, and
 * TranslateWebViewClient and ProgressChromeClient then keep them in step with the page. The copy
 * menu's item order sets the indices ClipboardActionListener reacts to.
 */
package com.drabera.silfalite.object;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.listener.BundleResultListener;
import com.nineoldandroids.view.ViewHelper;

public class Dialogs {
	
	/**
	 * CancelClickListener cancels this dialog, and OpenLocationSettingsListener opens the system
	 * location settings and then dismisses it.
	 */
	public static void showLocationDialog(Context context) {
		android.support.v7.a.t builder = new android.support.v7.a.t(context);
		
		builder.b(context.getString(R.string.exit_location_setting));
		builder.b(context.getString(2131165364), new CancelClickListener());
		builder.a(context.getString(R.string.open_exit_location_setting), new OpenLocationSettingsListener(context));
		
		builder.b().show();
	}
	
	/**
	 * The caller's listener is paired with the ok string, and the cancel string gets no listener.
	 */
	public static void showConfirmDialog(Context context, DialogInterface.OnClickListener listener) {
		android.support.v7.a.t builder = new android.support.v7.a.t(context);
		
		builder.b(context.getString(R.string.action_confirm));
		builder.a(context.getString(R.string.ok), listener);
		builder.b(context.getString(R.string.cancel_button), null);
		
		builder.b().show();
	}
	
	/**
	 * The fields are prefilled from the name, description and isPrivate keys in prefs, but the
	 * result goes into a new Bundle, so prefs itself is left unchanged.
	 */
	public static void showEditListDialog(Context context, Bundle prefs, BundleResultListener callback) {
		Bundle args = new Bundle();
		
		View layout = LayoutInflater.from(context).inflate(R.layout.add_list_dialog, null);

		final android.support.v7.a.t builder = new android.support.v7.a.t(context);
		
		final EditText list_name = (EditText) layout.findViewById(R.id.list_name);
		final EditText list_description = (EditText) layout.findViewById(R.id.list_description);
		final AppCompatCheckBox private_list = (AppCompatCheckBox) layout.findViewById(R.id.private_list);
		
		// Read once when the dialog is built; a prefs Bundle without "listId" sends -1 to the
		// callback.
		final long id = prefs.getLong("listId", -1);
		
		list_name.setText(prefs.getString("name"));
		list_description.setText(prefs.getString("description"));
		private_list.setChecked(prefs.getBoolean("isPrivate"));
		
		builder.b(layout);
		builder.a(context.getString(R.string.edit_lists));
		builder.b(context.getString(R.string.save), new EditListClickListener(list_name, args, id, list_description, private_list, callback));
		builder.b().show();
	}
	
	/**
	 * Uses the same layout as the edit dialog with empty fields, and no listId is sent.
	 */
	public static void showCreateListDialog(Context context, BundleResultListener callback) {
		Bundle args = new Bundle();
		
		View layout = LayoutInflater.from(context).inflate(R.layout.add_list_dialog, null);

		final android.support.v7.a.t builder = new android.support.v7.a.t(context);
		
		final EditText list_name = (EditText) layout.findViewById(R.id.list_name);
		final EditText list_description = (EditText) layout.findViewById(R.id.list_description);
		final AppCompatCheckBox private_list = (AppCompatCheckBox) layout.findViewById(R.id.private_list);
		
		builder.b(layout);
		builder.a(context.getString(R.string.create_list));
		builder.b(context.getString(R.string.save), new CreateListListener(list_name, args, list_description, private_list, callback));
		builder.b().show();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public static void showWebDialog(final Context context, final String url) {
		final Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_DialogWhenLarge);
		
		View layout = LayoutInflater.from(context).inflate(R.layout.fullscreenview, null);
		
		final WebView translateview = (WebView) layout.findViewById(R.id.translate_webview);
		final ProgressBar progress_translate = (ProgressBar) layout.findViewById(R.id.progress_translate);
		final ImageButton previous_translate = (ImageButton) layout.findViewById(R.id.previous_translate);
		final ImageButton backward_translate = (ImageButton) layout.findViewById(R.id.backward_translate);
		final ImageButton reload_translate = (ImageButton) layout.findViewById(R.id.reload_translate);
		final ImageButton stop_translate = (ImageButton) layout.findViewById(R.id.stop_translate);
		final ImageButton open_translate = (ImageButton) layout.findViewById(R.id.open_translate);
		final TextView close_translate = (TextView) layout.findViewById(R.id.close_translate);
		
		// Back, forward and reload start disabled at alpha 0.2 and stop starts enabled, a loading
		// state, because the url starts loading as soon as the dialog is shown.
		previous_translate.setEnabled(false);
		ViewHelper.setAlpha(previous_translate, 0.2f);
		
		backward_translate.setEnabled(false);
		ViewHelper.setAlpha(backward_translate, 0.2f);
		
		stop_translate.setEnabled(true);
		ViewHelper.setAlpha(stop_translate, 1.0f);
		
		reload_translate.setEnabled(false);
		ViewHelper.setAlpha(reload_translate, 0.2f);
		
		open_translate.setOnClickListener(new OpenInBrowserListener(translateview, reload_translate, stop_translate, url, context));
		
		// previous_translate gets the forward listener and is also passed in the forward slot of
		// TranslateWebViewClient, so its state follows canGoForward.
		previous_translate.setOnClickListener(new ForwardClickListener(translateview, previous_translate));
		
		backward_translate.setOnClickListener(new BackClickListener(translateview, backward_translate));
		
		reload_translate.setOnClickListener(new ReloadClickListener(translateview, reload_translate, stop_translate));
		
		stop_translate.setOnClickListener(new StopClickListener(translateview, stop_translate, reload_translate));
		
		close_translate.setOnClickListener(new DialogDismissClickListener(dialog));
		
		translateview.setVerticalScrollBarEnabled(false);
		translateview.setHorizontalScrollBarEnabled(false);
		
		// Password saving is switched off only on API levels below 18.
		if (Build.VERSION.SDK_INT < 18) {
			
			translateview.getSettings().setSavePassword(false);
			
		}
		
		// Enable JavaScript
		translateview.getSettings().setJavaScriptEnabled(true);
		
		translateview.getSettings().setDomStorageEnabled(true);
		
		// Both clients receive the same reload and stop buttons, so page start, page finish and
		// progress updates all toggle them.
		translateview.setWebViewClient(new TranslateWebViewClient(reload_translate, stop_translate, context, previous_translate, translateview, backward_translate));
		translateview.setWebChromeClient(new ProgressChromeClient(progress_translate, reload_translate, stop_translate, translateview));
		
		// The WebView is destroyed on dismiss, so each call builds a new dialog and a new WebView.
		dialog.setOnDismissListener(new DismissWebViewListener(translateview));
		
		dialog.setContentView(layout);
		
		// The listener is attached before show, so loading waits until the dialog is on screen.
		dialog.setOnShowListener(new ShowUrlListener(translateview, url));
		dialog.show();
	}
	
	public static void showCopyDialog(final Context context, final String content, final String url) {
		
		final android.support.v7.a.t builder = new android.support.v7.a.t(context);

		// The array order sets the indices 0 to 3 that ClipboardActionListener handles; note that
		// its constructor takes url before content.
		builder.a(new CharSequence[] { context.getString(R.string.copy_link), context.getString(R.string.copy_text), context.getString(R.string.share), context.getString(R.string.translate) }, new ClipboardActionListener(context, url, content));
		
		builder.b().show();
		
	}
	
}
