/*
 * Plain data for a switch settings row; the constructor takes title and description before key and
 * summary.
 */
package com.drabera.silfalite.adapter;

class SwitchItem {

    final SettingsAdapter owner;

    String key, summary, title, description;

    SwitchItem(SettingsAdapter adapter, String title, String description, String key, String summary) {
        this.owner = adapter;
        this.title = title;
        this.summary = summary;
        this.key = key;
        this.description = description;
    }

}
