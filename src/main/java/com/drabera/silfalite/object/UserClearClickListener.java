/*
 * Click handler for the user selector's button. With non-empty text it accepts the typed name: it
 * closes the keyboard and drop-down, dims and disables the button and the field, reports
 * onNameSelected, then closes the adapter's cursor. With empty text it does nothing.
 */
package com.drabera.silfalite.object;

import android.view.View;
import android.widget.ImageButton;

import com.drabera.silfalite.adapter.SearchAdapter;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.TwitterSearchEditText;
import com.nineoldandroids.view.ViewHelper;

class UserClearClickListener implements View.OnClickListener {
    final SearchBarController owner;
    final TwitterSearchEditText editText;
    final ImageButton clearButton;
    final SelectionListener callback;
    final SearchAdapter adapter;

    UserClearClickListener(SearchBarController owner, TwitterSearchEditText editText, ImageButton clearButton, SelectionListener callback, SearchAdapter adapter) {
        this.owner = owner;
        this.editText = editText;
        this.clearButton = clearButton;
        this.callback = callback;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        String query = editText.getText().toString();
        if (!StringUtils.isStringEmpty(query)) {
            AppUtils.hideKeyboard(owner.activity);
            // The list is closed before its cursor is.
            editText.dismissDropDown();
            // Alpha 0.2 together with setEnabled(false) locks the bar; nothing in these classes
            // enables it again.
            ViewHelper.setAlpha(clearButton, 0.2f);
            clearButton.setEnabled(false);
            editText.setEnabled(false);

            callback.onNameSelected(query);
            // The cursor is closed only after the callback has run, and only when the adapter
            // holds one.
            if (adapter.getCursor() != null) adapter.getCursor().close();
        }
    }
}
