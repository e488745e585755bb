/*
 * Relays events from the filter field to the SearchBarController's shared views and to the
 * caller's FilterListener. Gaining focus shows the extra view and the keyboard. A selected item is
 * passed straight to onFilterChanged. A key event hides the panel again.
 */
package com.drabera.silfalite.object;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.drabera.silfalite.listener.ItemListener;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.widget.TwitterFilterEditText;

class FilterEditListener implements ItemListener {
    final SearchBarController owner;
    final TwitterFilterEditText editText;
    final FilterListener callback;

    FilterEditListener(SearchBarController owner, final TwitterFilterEditText editText, final FilterListener callback) {
        this.owner = owner;
        this.editText = editText;
        this.callback = callback;
    }

    @Override
    public void onViewToggled(View view, boolean focus) {
        // Losing focus does nothing here; hiding is left to onKeyEvent and to the extra view's
        // click listener.
        if (focus) {
            if (owner.hasExtraView) owner.extraView.setVisibility(View.VISIBLE);
            owner.inputMethodManager.showSoftInput(editText.getEditText(), InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onItemSelected(StringListState itemFilterQuery) {
        callback.onFilterChanged(itemFilterQuery);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (owner.hasExtraView) owner.extraView.setVisibility(View.GONE);
        editText.clearFocus();
        AppUtils.hideKeyboard(owner.activity);
        return false;
    }
}
