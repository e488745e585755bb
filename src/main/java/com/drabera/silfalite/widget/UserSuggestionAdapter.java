/*
 * A cursor adapter for the mention dropdown of a TwitterTweetEditText. Queries return user
 * suggestions for the owner's account, each row shows a profile image, display name, "@" screen
 * name and verified badge, and picking a row inserts the bare screen name.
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
import com.drabera.silfalite.model.TwitterUser;

/**
 * Adapter for the user suggestions
 */
class UserSuggestionAdapter
        extends
        CursorAdapter
        implements
        Filterable
{
    final TwitterTweetEditText editText;

    public UserSuggestionAdapter(TwitterTweetEditText tete, Context context, Cursor c) {
        super(context, c, 0);
        this.editText = tete;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A null constraint is passed on as null instead of being turned into a string.
        String commitText = constraint != null ? constraint.toString() : null;
        // Scoped by the owner's current accountId, read on each query.
        return TwitterUser.getSuggestionsCursor(editText.accountId, commitText);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with no parent, so layout params declared on the row's root in its XML are not
        // applied.
        return inflater.inflate(2130968687, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        SquaredImageView image = (SquaredImageView) view.findViewById(R.id.image);
        View verifiedBadge = view.findViewById(R.id.verifiedBadge);

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView subtitle = (TextView) view.findViewById(R.id.subtitle);

        // A closed cursor leaves the row unbound, so a recycled view keeps its earlier image and
        // text.
        if (!cursor.isClosed()) {
            // Extract the commitText we want to display in the ListView
            String commitTitle = cursor.getString(cursor.getColumnIndex("name"));
            String commitSubtitle = cursor.getString(cursor.getColumnIndex("screenName"));
            // Stored as an integer; only 1 counts as verified.
            boolean isVerified = cursor.getInt(cursor.getColumnIndex("isVerified")) == 1;

            String imageURL = cursor.getString(cursor.getColumnIndex("profileImageBiggerURL"));

            image.loadImage(imageURL);

            title.setText(commitTitle);
            // The "@" is added only for display; for example, "jo" shows as "@jo".
            subtitle.setText("@" + commitSubtitle);
            verifiedBadge.setVisibility(isVerified ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Inserts the screen name without "@". With TweetTokenizer, a token starts right after the
        // "@", so the "@" the user already typed stays in front of it.
        String commitText = cursor.getString(cursor.getColumnIndex("screenName"));
        return commitText;
    }
}
