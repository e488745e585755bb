/*
 * Kinds of tweet entity that a tapped clickable span reports.
 */
package com.drabera.silfalite.widget;

public enum EntityType
{
    MENTION,
    HASHTAG,
    CASHTAG,
    URL
}
