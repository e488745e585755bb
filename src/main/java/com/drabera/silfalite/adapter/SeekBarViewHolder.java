/*
 * Drives a seek bar settings row. While the bar moves, it shows either the label at the current
 * progress or the raw progress number. When the user lets go, it saves one value under the item's
 * key. The item is looked up by e() in the adapter's items on every event, so the holder keeps no
 * state besides its views.
 */
package com.drabera.silfalite.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabera.silfalite.R;

class SeekBarViewHolder extends RecyclerView.ViewHolder
        implements SeekBar.OnSeekBarChangeListener {

    final SettingsAdapter owner;

    RelativeLayout root;

    TextView titleView, subtitleView, detailView, valueView;

    SeekBar seekBar;

    public SeekBarViewHolder(SettingsAdapter adapter, View itemView) {
        super (itemView);

        this.owner = adapter;

        this.root = (RelativeLayout) itemView.findViewById(R.id.list_root_container);
        this.titleView = (TextView) itemView.findViewById(R.id.settings_title);
        this.subtitleView = (TextView) itemView.findViewById(R.id.settings_summary);
        this.detailView = (TextView) itemView.findViewById(R.id.settings_detail_seekbar);
        this.valueView = (TextView) itemView.findViewById(R.id.settings_value_seekbar);
        this.seekBar = (SeekBar) itemView.findViewById(R.id.settings_seekbar);

        seekBar.setOnSeekBarChangeListener(this);

    }

    @Override
    public void onProgressChanged(SeekBar seekBarObj, int progress, boolean fromUser) {
        Object item = owner.items.get(e());
        if (item instanceof SeekBarItem) {
            SeekBarItem seekBarItem = (SeekBarItem) item;
            // Labels are indexed directly by progress, so with labels Off, Low and High a progress
            // of 1 shows Low; without labels, the number itself is shown, and the empty-string
            // prefix turns either into text.
            valueView.setText("" + (seekBarItem.labels != null ?  seekBarItem.labels[progress] : progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBarObj) {
        Object item = owner.items.get(e());
        if (item instanceof SeekBarItem) {
            SeekBarItem seekBarItem = (SeekBarItem) item;
            // Same display as onProgressChanged, but shown as soon as a drag starts, before the
            // progress has moved.
            valueView.setText("" + (seekBarItem.labels != null ?  seekBarItem.labels[seekBarObj.getProgress()] : seekBarObj.getProgress()));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBarObj) {
        Object item = owner.items.get(e());
        if (item instanceof SeekBarItem) {
            SeekBarItem seekBarItem = (SeekBarItem) item;
            // A null key means nothing is saved when the drag ends.
            if (seekBarItem.key != null) {
                // The first non-empty array decides the type: for intValues 5, 10 and 15 at
                // progress 2, the int 15 is stored; with no array at all, the progress itself is
                // stored as an int.
                if (seekBarItem.intValues != null && seekBarItem.intValues.length > 0) {
                    owner.preferencesEditor.putInt(seekBarItem.key, seekBarItem.intValues[seekBarObj.getProgress()]).apply();
                } else if (seekBarItem.longValues != null && seekBarItem.longValues.length > 0) {
                    owner.preferencesEditor.putLong(seekBarItem.key, seekBarItem.longValues[seekBarObj.getProgress()]).apply();
                } else if (seekBarItem.floatValues != null && seekBarItem.floatValues.length > 0) {
                    owner.preferencesEditor.putFloat(seekBarItem.key, seekBarItem.floatValues[seekBarObj.getProgress()]).apply();
                } else if (seekBarItem.stringValues != null && seekBarItem.stringValues.length > 0) {
                    owner.preferencesEditor.putString(seekBarItem.key, seekBarItem.stringValues[seekBarObj.getProgress()]).apply();
                } else {
                    owner.preferencesEditor.putInt(seekBarItem.key, seekBarObj.getProgress()).apply();
                }
            }
        }
    }

}
