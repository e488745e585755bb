/*
 * Called by TweetTextWatcher with the text's length after each edit.
 */
package com.drabera.silfalite.widget;

public interface OnPositionChangedListener
{
    void onPositionChanged(int position);
}
