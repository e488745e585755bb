/*
 * Data for a seek bar settings row: its texts, the starting progress, optional labels to display
 * and up to four value arrays. SeekBarViewHolder stores from the first non-empty array in the
 * order int, long, float, string. Every array is indexed by seek bar progress, so a progress of 2
 * reads element 2.
 */
package com.drabera.silfalite.adapter;

class SeekBarItem {

    final SettingsAdapter owner;

    String[] labels;

    Integer[] intValues;

    Float[] floatValues;

    String[] stringValues;

    Long[] longValues;

    String key, summary, title, description, hint;

    int progress;

    SeekBarItem(SettingsAdapter adapter, String title, String description, String key, String summary, String hint, int progress,
                String[] labels, Integer[] intValues, Long[] longValues, Float[] floatValues, String[] stringValues) {
        this.owner = adapter;
        this.progress = 0;
        this.title = title;
        this.description = description;
        this.hint = hint;
        this.key = key;
        this.summary = summary;
        this.progress = progress;
        this.intValues = intValues;
        this.longValues = longValues;
        this.floatValues = floatValues;
        this.stringValues = stringValues;
        this.labels = labels;
    }

}
