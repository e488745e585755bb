/*
 * Reacts to a country picked in the first spinner of the trend screen. It stops any running trend
 * service and stores the position in temp prefs. It then swaps pendingCursor for that country's
 * places and fills the second spinner with them. A TrendSelectedListener is attached to that
 * spinner and handles the next step.
 */
package com.drabera.silfalite.activity;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterTrendAvailable;

class CountrySelectedListener implements AdapterView.OnItemSelectedListener {
    final TwitterTrendActivity activity;
    final SimpleCursorAdapter cursorAdapter;

    CountrySelectedListener(TwitterTrendActivity activity, SimpleCursorAdapter cursorAdapter) {
        this.activity = activity;
        this.cursorAdapter = cursorAdapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A request still running for the previous country is stopped before the second spinner is
        // rebuilt.
        if (activity.serviceIntent != null) {
            activity.stopService(activity.serviceIntent);
        }

        Cursor cursor = (Cursor) cursorAdapter.getItem(position);
        String country = cursor.getString(cursor.getColumnIndex("country"));

        // The position is stored under "selectedTrendAvailPosition" and committed at once.
        activity.tempPrefs.putInt("selectedTrendAvailPosition", position).commit();
        // The old cursor is closed before the field is overwritten, so it is not left open when
        // the query is replaced.
        if (activity.pendingCursor != null) {
            activity.pendingCursor.close();
        }
        activity.pendingCursor = TwitterTrendAvailable.getByCountry(activity.accountId, country);

        // The to array has one view id, so only the "name" column is shown in position_name, and
        // woeId stays in the cursor for TrendSelectedListener to read. Flag 2 is
        // CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(activity, R.layout.position_spinner_item, activity.pendingCursor, new String[]{"name", "woeId"}, new int[]{R.id.position_name}, 2);
        adapter.setDropDownViewResource(R.layout.position_spinner_dropdown_item);
        activity.secondSpinner.setAdapter(adapter);
        activity.secondSpinner.setSelection(0);
        // This listener is passed as parent so the trend listener can reach the activity and its
        // prefs.
        activity.secondSpinner.setOnItemSelectedListener(new TrendSelectedListener(this, adapter));
        activity.secondSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
