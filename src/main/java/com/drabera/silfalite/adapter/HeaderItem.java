/*
 * Data for a settings section header, holding only its key text and its owning adapter.
 */
package com.drabera.silfalite.adapter;

class HeaderItem {

    final SettingsAdapter owner;

    String key;

    HeaderItem(SettingsAdapter adapter, String key) {
        this.owner = adapter;
        this.key = key;
    }

}
