package com.drabera.silfalite.widget;

/**
 * The mode of the current completion operation
 * e.g. Autocompleting a mention username or a hashtag
 */
enum CompletionMode
{
    MENTION,
    HASHTAG,
    /**
     * No completion in progress.
     */
    NONE
}
