/*
 * Records the search type chosen in the options dialog's radio group as a pending method and
 * filter suffix on the search fragment. It hides the filter text and its radio group for people
 * searches. SearchSaveDialogListener later compares these pending values with the active ones and
 * applies them.
 */
package com.drabera.silfalite.fragment;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drabera.silfalite.R;

class SearchTypeListener implements RadioGroup.OnCheckedChangeListener {

    final SearchFragment owner;
    final TextView filterView;
    final RadioGroup filterGroup;

    SearchTypeListener(SearchFragment fragment, TextView filterText, RadioGroup group) {
        owner = fragment;
        filterView = filterText;
        filterGroup = group;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The checked id is stored even for unknown ids, which leave lastMethod and pendingFilter
        // unchanged.
        owner.searchTypeCheckedId = checkedId;

        switch (checkedId) {
            case R.id.actionFilterNones:
                owner.lastMethod = "tweets";
                // Every tweet filter suffix starts with a space so it can be appended straight to
                // the keyword: "news" plus " filter:links" gives "news filter:links". No suffix
                // means a plain tweet search.
                owner.pendingFilter = "";
                break;
            case R.id.actionFilterAll:
                owner.lastMethod = "tweets";
                owner.pendingFilter = " filter:media";
                break;
            case R.id.actionFilterVideo:
                owner.lastMethod = "tweets";
                owner.pendingFilter = " filter:videos";
                break;
            case R.id.actionFilterImages:
                owner.lastMethod = "tweets";
                owner.pendingFilter = " filter:images";
                break;
            case R.id.actionFilterTwimg:
                owner.lastMethod = "tweets";
                owner.pendingFilter = " filter:twimg";
                break;
            case R.id.actionFilterVines:
                owner.lastMethod = "tweets";
                owner.pendingFilter = " filter:vine";
                break;
            case R.id.actionFilterLinks:
                owner.lastMethod = "tweets";
                owner.pendingFilter = " filter:links";
                break;
            case R.id.actionFilterPeople:
                // A people search carries no filter suffix.
                owner.lastMethod = "people";
                owner.pendingFilter = "";
                break;
            default:
                break;
        }

        // Visibility follows lastMethod rather than checkedId, so an unknown id keeps the
        // visibility of the previous choice.
        boolean isPeople = "people".equals(owner.lastMethod);
        filterView.setVisibility(isPeople ? View.GONE : View.VISIBLE);
        filterGroup.setVisibility(isPeople ? View.GONE : View.VISIBLE);
    }
}
