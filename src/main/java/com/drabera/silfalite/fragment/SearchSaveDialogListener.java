/*
 * Applies the search options dialog when its button is pressed. It restarts the search if the
 * pending method, filter or result type differ from the active ones. It then reports changes to
 * the saved search through the listener, based on the save checkbox.
 */
package com.drabera.silfalite.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;

class SearchSaveDialogListener implements DialogInterface.OnClickListener {

    final SearchFragment owner;
    final AppCompatCheckBox checkBox;

    SearchSaveDialogListener(SearchFragment fragment, AppCompatCheckBox saveCheckBox) {
        owner = fragment;
        checkBox = saveCheckBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // TextUtils.equals treats two nulls as equal, so a result type that is unset on both sides
        // counts as unchanged.
        final boolean isFilterChanged = !TextUtils.equals(owner.lastMethod, owner.searchMethod)
                || !TextUtils.equals(owner.pendingFilter, owner.filterText)
                || !TextUtils.equals(owner.lastType, owner.searchType);

        if (isFilterChanged) {
            owner.loadingTop = true;
            owner.loaded = false;

            // The checked radio ids become the new defaults only when a restart happens.
            owner.defaultSearchTypeId = owner.searchTypeCheckedId;
            owner.defaultResultTypeId = owner.resultTypeCheckedId;

            // Hands 0 and the pending type, method and filter to restartSearch.
            owner.restartSearch(0, owner.lastType, owner.lastMethod, owner.pendingFilter);
        }

        // Without a listener, the save step is skipped even if a restart ran.
        if (owner.listener == null) {
            return;
        }

        // A checked box with historyId -1, or an unchecked box with historyId above 0, sends
        // action 11 with the id and keyword. Any other combination sends nothing.
        if (checkBox.isChecked()) {

            if (owner.historyId == -1) {
                final Bundle bundle = new Bundle();
                bundle.putLong("searchId", owner.historyId);
                bundle.putString("keyword", owner.keyword);
                owner.listener.onCompleted(11, bundle);
            }
        }

        else {

            if (owner.historyId > 0) {
                final Bundle bundle = new Bundle();
                bundle.putLong("searchId", owner.historyId);
                bundle.putString("keyword", owner.keyword);
                owner.listener.onCompleted(11, bundle);
            }
        }
    }
}
