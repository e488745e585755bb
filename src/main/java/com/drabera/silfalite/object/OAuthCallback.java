package com.drabera.silfalite.object;

/**
 * Result of the sign-in dialog.
 */
public interface OAuthCallback {
    /** Called on every dismissal of the dialog. */
    void onDialogDismissed();

    /** Called after the account was saved; its id is the user id. */
    void onAccountAdded(long accountId);
}
