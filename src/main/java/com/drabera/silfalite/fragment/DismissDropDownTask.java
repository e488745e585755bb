/*
 * Closes the drop-down of the search field held by SearchSuggestionListener. That listener posts
 * this task right after it fills the field.
 */
package com.drabera.silfalite.fragment;

class DismissDropDownTask implements Runnable {

    final SearchSuggestionListener parent;

    DismissDropDownTask(SearchSuggestionListener suggestionListener) {
        parent = suggestionListener;
    }

    @Override
    public void run() {
        parent.search.dismissDropDown();
    }
}
