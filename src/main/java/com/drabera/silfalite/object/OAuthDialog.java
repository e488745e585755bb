/*
 * One object is both the WebView's client and the dialog's dismiss listener, so it drives the
 * whole sign-in. startLogin must run first, because it creates the client, the WebView and the
 * dialog that the other methods use. The request token set on the first background thread is read
 * again when the callback url arrives. The shared handler brings every result back to the main
 * thread.
 */
package com.drabera.silfalite.object;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.TwitterSession;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Sign-in dialog: gets a request token, shows the authorize page in a WebView, catches the
 * callback's verifier, then gets the access token and the user and saves the account, whose id is
 * the user id. The client is a TwitterSession's, so twitter4j's own configuration decides where it
 * connects. Network calls run on a background thread, callbacks on the UI thread.
 */
public class OAuthDialog extends WebViewClient implements DialogInterface.OnDismissListener {

    /**
     * Sent with the request token; the authorize page redirects here, and shouldOverrideUrlLoading
     * matches loaded urls against it as a prefix.
     */
    private static final String CALLBACK_URL = "silfa://oauth";

    private final Context context;
    private final OAuthCallback callback;
    /** True makes the new account the active one. */
    private final boolean makeActive;
    /**
     * Bound to the main looper, so work posted from the network threads reaches views, toasts and
     * the callback on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Twitter twitter;
    private RequestToken requestToken;
    private Dialog dialog;
    private WebView webView;

    public OAuthDialog(Context context, OAuthCallback callback, boolean makeActive) {
        this.context = context;
        this.callback = callback;
        this.makeActive = makeActive;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void startLogin() {
        SettingsPrefs settings = new SettingsPrefs(context);
        // No access token yet: the request token is fetched first.
        twitter = new TwitterSession(settings.getConsumerKey(), settings.getConsumerSecret(), settings.getSessionOptions()).getTwitter();

        webView = new WebView(context);
        webView.setId(R.id.oauth_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(this);
        dialog = new Dialog(context);
        dialog.setTitle(R.string.label_sign_in_twitter);
        dialog.setContentView(webView);
        dialog.setOnDismissListener(this);
        // The dialog appears at once, still empty; the authorize page loads only after the token
        // request returns.
        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
                    final String url = requestToken.getAuthorizationURL();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped if the user closed the dialog in the meantime, since
                            // onDismiss has destroyed the WebView by then.
                            if (dialog.isShowing()) webView.loadUrl(url);
                        }
                    });
                } catch (TwitterException e) {
                    fail();
                }
            }
        }).start();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any other url is left to the WebView to load normally.
        if (!url.startsWith(CALLBACK_URL)) return false;
        final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
        if (verifier == null) {
            // Denied.
            dismiss();
            // Returning true keeps the WebView from trying to load the custom-scheme callback url.
            return true;
        }
        // The token exchange and the credential check are network calls, so they run off the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                    User user = twitter.verifyCredentials();
                    final long userId = user.getId();
                    TwitterAccount account = new TwitterAccount();
                    account.token = accessToken.getToken();
                    account.secret = accessToken.getTokenSecret();
                    account.userId = userId;
                    account.save();
                    TwitterStore.saveUser(user, userId);
                    if (makeActive) {
                        TwitterAccount.deactivateAll();
                        TwitterAccount.setCurrentActive(userId);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // onAccountAdded runs before dismiss, so the caller hears of the new
                            // account before onDialogDismissed.
                            callback.onAccountAdded(userId);
                            dismiss();
                        }
                    });
                } catch (TwitterException e) {
                    fail();
                }
            }
        }).start();
        return true;
    }

    /**
     * Called from the network threads, so it posts to the main thread, where the toast and the
     * dismissal must happen.
     */
    private void fail() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, R.string.error_connection, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }

    public void dismiss() {
        // The guard lets this run again, or before startLogin, without dismissing anything twice.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface d) {
        // Runs on every dismissal, whether after sign-in, denial, failure or the user closing the
        // dialog, so the callback hears of each one.
        webView.destroy();
        callback.onDialogDismissed();
    }
}
