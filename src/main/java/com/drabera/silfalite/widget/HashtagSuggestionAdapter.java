/*
 * A cursor adapter for the hashtag dropdown of a TwitterTweetEditText. Queries are prefix searches
 * for the owner's account, each row shows the "name" column, and picking a row inserts that same
 * name.
 */
package com.drabera.silfalite.widget;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterTweetHashtags;

/**
 * Adapter for the hashtag suggestions
 */
class HashtagSuggestionAdapter
        extends
        CursorAdapter
        implements
        Filterable
{
    final TwitterTweetEditText editText;

    public HashtagSuggestionAdapter(TwitterTweetEditText tete, Context context, Cursor c) {
        super(context, c, 0);
        this.editText = tete;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A null constraint is passed on as null instead of being turned into a string.
        String commitText = constraint != null ? constraint.toString() : null;
        // The search is scoped by the owner's current accountId, read on each query.
        return TwitterTweetHashtags.searchByPrefix(editText.accountId, commitText);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so layout params declared on the row's root in its XML are not
        // applied.
        return inflater.inflate(2130968685, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = (TextView) view.findViewById(R.id.title);
        // A closed cursor leaves the row unbound, so a recycled view keeps its earlier text.
        if (!cursor.isClosed()) {
            String text = cursor.getString(cursor.getColumnIndex("name"));
            textView.setText(text);
        }
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // The text put into the field when a suggestion is picked is the bare name, the same value
        // shown in the row.
        String commitText = cursor.getString(cursor.getColumnIndex("name"));
        return commitText;
    }
}
