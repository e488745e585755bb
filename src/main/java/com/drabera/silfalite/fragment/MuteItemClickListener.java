/*
 * Toggles one mute row when its list item is tapped. The row is looked up by its "_id" column and
 * its enabled flag is flipped and saved. Type 1 and type 3 rows also send the matching server
 * request. The tapped tab is then reloaded.
 */
package com.drabera.silfalite.fragment;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.drabera.silfalite.model.TwitterMutes;

class MuteItemClickListener implements AdapterView.OnItemClickListener {

    final MutesPagerAdapter adapter;

    MuteItemClickListener(MutesPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        Cursor c = (Cursor) parent.getItemAtPosition(position);
        TwitterMutes t = TwitterMutes.findByAccountAndId(
                adapter.fragment.accountId,
                c.getLong(c.getColumnIndex("_id")));
        boolean state;
        // Type 1 sends true when an enabled row is being switched off, which matches the removal
        // dialog. It sends false when the row is switched on, which matches addMute.
        if (t.type == 1) {
            state = t.enabled == 1 ? true : false;
            adapter.fragment.setUserMuted(t.keyword, state);
        } else if (t.type == 3) {
            // Type 3 works the other way round: true when the row is being switched on, false when
            // it is switched off.
            state = t.enabled == 0 ? true : false;
            adapter.fragment.setRetweetMuted(t.keyword, state);
        }
        // Other types only flip the local flag, which toggles between 1 and 0.
        t.enabled = t.enabled == 1 ? 0 : 1;
        t.save();
        adapter.fragment.refreshCursor(adapter.fragment.accountId,
                adapter.fragment.currentTab);
    }
}
