/*
 * Plain data for a settings row that triggers an action: a key, display texts and an extras map
 * that ActionViewHolder hands to the settings listener when the row is tapped.
 */
package com.drabera.silfalite.adapter;

class ActionItem {

    final SettingsAdapter owner;

    String key, summary, title, description;

    android.support.v4.util.ArrayMap<String, Object> extras;

    ActionItem(SettingsAdapter adapter, String key, String title, String description, String summary, android.support.v4.util.ArrayMap extras) {
        this.owner = adapter;
        this.key = key;
        this.summary = summary;
        this.title = title;
        this.description = description;
        this.extras = extras;
    }

}
