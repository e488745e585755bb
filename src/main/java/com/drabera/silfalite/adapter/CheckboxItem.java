/*
 * Plain data for a checkbox settings row; note that the constructor takes title and description
 * before key and summary.
 */
package com.drabera.silfalite.adapter;

class CheckboxItem {

    final SettingsAdapter owner;

    String key, summary, title, description;

    CheckboxItem(SettingsAdapter adapter, String title, String description, String key, String summary) {
        this.owner = adapter;
        this.key = key;
        this.summary = summary;
        this.title = title;
        this.description = description;
    }

}
