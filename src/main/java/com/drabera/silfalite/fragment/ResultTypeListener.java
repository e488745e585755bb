package com.drabera.silfalite.fragment;

import android.widget.RadioGroup;

import com.drabera.silfalite.R;

/**
 * Stores the chosen result type; SearchSaveDialogListener later compares lastType with searchType.
 * Unknown ids leave lastType unchanged but still record resultTypeCheckedId.
 */
class ResultTypeListener implements RadioGroup.OnCheckedChangeListener {

    final SearchFragment owner;

    ResultTypeListener(SearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        owner.resultTypeCheckedId = checkedId;

        switch (checkedId) {
            case R.id.actionResultMixed:
                owner.lastType = "mixed";
                break;
            case R.id.actionResultPopular:
                owner.lastType = "popular";
                break;
            case R.id.actionResultRecent:
                owner.lastType = "recent";
                break;
            default:
                break;
        }
    }
}
