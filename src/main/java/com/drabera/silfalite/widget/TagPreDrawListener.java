/*
 * One-shot listener that, just before the next draw, installs a StringListState as the widget's
 * filterQuery. It then adds a filter tag for each non-empty name, passing the name's index.
 */
package com.drabera.silfalite.widget;

import android.view.ViewTreeObserver;

import com.drabera.silfalite.object.StringListState;
import com.drabera.silfalite.util.StringUtils;

class TagPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final StringListState tags;
    final TwitterFilterEditText editText;

    TagPreDrawListener(TwitterFilterEditText editText, StringListState tags) {
        this.editText = editText;
        this.tags = tags;
    }

    @Override
    public boolean onPreDraw() {
        // It removes itself first, so this runs for a single frame only.
        editText.getViewTreeObserver().removeOnPreDrawListener(this);

        editText.filterQuery = tags;
        if (editText.filterQuery.names != null && editText.filterQuery.names.size() > 0) {
            for (int i = 0; i < editText.filterQuery.names.size(); i++) {
                String t = editText.filterQuery.names.get(i);
                if (t != null && !StringUtils.isStringEmpty(t)) {
                    editText.addFilterTag(t, i);
                }
            }
            // Hint and typed text are cleared only when there is at least one name.
            editText.editText.setHint("");
            editText.editText.setText("");
        }
        // Returning false cancels this draw pass, so the next pass shows the added tags.
        return false;
    }
}
