/*
 * Click handler set on the extra view in filter mode: it takes focus from the filter field, hides
 * the extra view and closes the keyboard.
 */
package com.drabera.silfalite.object;

import android.view.View;

import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.widget.TwitterFilterEditText;

class FilterClearClickListener implements View.OnClickListener {
    final TwitterFilterEditText editText;
    final SearchBarController owner;

    FilterClearClickListener(SearchBarController owner, TwitterFilterEditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        editText.clearFocus();
        // No hasExtraView check is made because setFilterView2 attaches this listener only when an
        // extra view exists.
        owner.extraView.setVisibility(View.GONE);
        AppUtils.hideKeyboard(owner.activity);
    }
}
