package com.drabera.silfalite.object;

/**
 * A row of the tweet action dialog. The adapter reads the text as title.
 */
public class ListItem {
    public final int tag;
    public final int iconRes;
    public final String text;
    public final String title;

    public ListItem(int tag, int iconRes, String text) {
        this.tag = tag;
        this.iconRes = iconRes;
        this.text = text;
        this.title = text;
    }
}
