/*
 * Data for a spinner settings row: a key, display texts and the list of entries.
 */
package com.drabera.silfalite.adapter;

import java.util.List;

class SpinnerItem {

    String key, summary, title, hint;

    List<String> entries;

}
