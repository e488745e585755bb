/*
 * Reacts to a place picked in the trend screen's second spinner. It reads the row's country and
 * woeId, stores the woeId on the activity and in temp prefs, and then loads or requests trends for
 * it.
 */
package com.drabera.silfalite.activity;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;

import com.drabera.silfalite.model.TwitterTrend;
import com.drabera.silfalite.model.TwitterTrendAvailable;

class TrendSelectedListener implements AdapterView.OnItemSelectedListener {

    final CountrySelectedListener parentListener;
    final SimpleCursorAdapter trendAdapter;

    TrendSelectedListener(CountrySelectedListener parentListener, SimpleCursorAdapter trendAdapter) {
        this.parentListener = parentListener;
        this.trendAdapter = trendAdapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Cursor c = (Cursor) trendAdapter.getItem(position);
        c.getString(c.getColumnIndex("name"));
        String countryName = c.getString(c.getColumnIndex("country"));
        // The woeId is kept on the activity, and TrendBroadcastReceiver later reads it to build
        // its "trends_" key.
        parentListener.activity.woeId = c.getInt(c.getColumnIndex("woeId"));
        // Stored under "selectedTrendWoeId" and committed at once.
        parentListener.activity.tempPrefs.putInt("selectedTrendWoeId", parentListener.activity.woeId).commit();

        // Trends load only when both checks report the woeId as not free. Otherwise they are
        // requested for it.
        if (!TwitterTrendAvailable.isCountryWoeIdFree(parentListener.activity.accountId, parentListener.activity.woeId, countryName) &&
                !TwitterTrend.isWoeIdFree(parentListener.activity.accountId, parentListener.activity.woeId)) {
            parentListener.activity.onServiceStage("trends");
        } else {
            parentListener.activity.requestTrends(parentListener.activity.woeId);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
