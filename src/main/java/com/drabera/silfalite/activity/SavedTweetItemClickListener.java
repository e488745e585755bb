/*
 * Loads a saved draft when a row of the drafts dialog is clicked. It clears the form, reads the
 * row's _ID and finds that update. It then passes every stored field to restoreDraft, which fills
 * the form again.
 */
package com.drabera.silfalite.activity;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.AdapterView;

import com.drabera.silfalite.model.TwitterTweetUpdate;

class SavedTweetItemClickListener implements AdapterView.OnItemClickListener {
    final DialogShowListener parent;

    SavedTweetItemClickListener(DialogShowListener parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Cursor cursor = (Cursor) adapterView.getItemAtPosition(i);
        if (cursor != null) {
            // The form is cleared before loading, so fields from the current tweet do not mix with
            // the draft's.
            parent.activity.resetForm();
            // draftId is set even if the lookup below finds nothing, so it still names the clicked
            // row.
            parent.activity.draftId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
            parent.activity.draftUpdate = TwitterTweetUpdate.findById(parent.activity.draftId);
            if (parent.activity.draftUpdate != null) {
                parent.activity.restoreDraft(parent.activity.draftUpdate.accounts, parent.activity.draftUpdate.text,
                        parent.activity.draftUpdate.replyStatusId, parent.activity.draftUpdate.quoteStatusId, parent.activity.draftUpdate.latitude,
                        parent.activity.draftUpdate.longitude, parent.activity.draftUpdate.location,
                        parent.activity.draftUpdate.medias, parent.activity.draftUpdate.quoteLink,
                        parent.activity.draftUpdate.photoLink, parent.activity.draftUpdate.scheduledDate);
            }
        }
        // Every click closes the dialog and focuses the editor again, even when the row is null.
        parent.dialog.dismiss();
        parent.activity.focusView(parent.activity.tweetEditor, 0);
    }
}
