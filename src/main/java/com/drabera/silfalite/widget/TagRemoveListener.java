/*
 * Click handler for a filter tag's remove control. It uses the tag's child index in the container
 * as the index into filterQuery.names, so the two lists must stay in the same order.
 */
package com.drabera.silfalite.widget;

import android.view.View;

import com.drabera.silfalite.R;

class TagRemoveListener implements View.OnClickListener {

    final TwitterFilterEditText editText;
    final FilterTokenView tag;

    TagRemoveListener(TwitterFilterEditText editText, FilterTokenView view) {
        this.editText = editText;
        tag = view;
    }

    @Override
    public void onClick(View view) {
        int index = editText.container.indexOfChild(tag);
        if (editText.filterQuery != null && editText.filterQuery.names != null && editText.filterQuery.names.size() >= index) {
            try {
                // The name is removed before the view, so if remove throws, the view stays in
                // place and the catch swallows the exception.
                editText.filterQuery.names.remove(index);
                editText.container.removeView(tag);

                if (editText.filterQuery.names.size() == 0) {
                    editText.editText.setHint(editText.getResources().getString(R.string.enter_filter));
                }
            } catch (IndexOutOfBoundsException e) {
            }

            // The listener is told whenever filterQuery and its names exist, even if the removal
            // threw.
            if (editText.listener != null) {
                editText.listener.onFilterChanged(editText.filterQuery);
            }
        }
    }
}
