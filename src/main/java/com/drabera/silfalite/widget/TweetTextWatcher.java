/*
 * Watches edits in a TwitterTweetEditText: it reports the new length to the owner's listener,
 * then, for an account above 0, checks whether the text ends in a mention or hashtag token and
 * switches the dropdown to the matching suggestion adapter. With no token, it closes any open
 * dropdown, restores the text with the cursor at the end, and clears the adapter and cursors.
 */
package com.drabera.silfalite.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

class TweetTextWatcher
        implements TextWatcher
{
    final TwitterTweetEditText editText;

    TweetTextWatcher(TwitterTweetEditText tete) {
        this.editText = tete;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Do nothing.
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Do nothing.
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int i2, int i3) {
        // The token is judged at the end of the text, not at the edit: when start is within the
        // text, which is the usual case, typing "hi @jo" (length 6) checks position 5. Empty text
        // gives -1.
        int position = start <= charSequence.length() ? charSequence.length() - 1 : start;

        // Length is reported even when no account is set.
        if (editText.tweetListener != null)
            editText.tweetListener.onPositionChanged(charSequence.length());

        // Suggestions run only for an account id above 0; otherwise the adapter is left as it is.
        if (editText.accountId > 0)
            switch (editText.tokenType(charSequence, position)) {
                case MENTION:
                    // The token is read from the edit's start offset; a null token leaves the
                    // adapter unchanged.
                    String authorSuggestions = editText.currentToken(charSequence, start);
                    if (authorSuggestions != null) {
                        // The dropdown switches to the user adapter before a query is made for the
                        // token.
                        editText.setAdapter(editText.mentionAdapter);
                        editText.mentionAdapter.runQueryOnBackgroundThread(authorSuggestions);
                    }
                    break;
                case HASHTAG:
                    String topicSuggestions = editText.currentToken(charSequence, start);
                    if (topicSuggestions != null) {
                        editText.setAdapter(editText.hashtagAdapter);
                        editText.hashtagAdapter.runQueryOnBackgroundThread(topicSuggestions);
                    }
                    break;
                case NONE:
                    // An open popup is closed first, and the text is then set again; setText calls
                    // this watcher once more for the same text.
                    if (editText.isPopupShowing()) {
                        editText.dismissDropDown();
                        editText.clearComposingText();
                        editText.setText(charSequence);
                        Editable etext = editText.getText();
                        // Moves the cursor to the end, because setText would otherwise leave it at
                        // the start.
                        Selection.setSelection(etext, etext.length());
                    }
                    // Runs on every non-token edit, whether or not the popup was open.
                    editText.setAdapter(null);
                    editText.closeCursors();
                    break;
            }
    }
}
