/*
 * Builds a sectioned list of search results for an AdapterView from two cursors. The list holds an
 * optional header row for the keyword, then the name cursor's rows, then the user cursor's rows.
 * swapCursors closes the old cursors, stores the new ones and works out where each section starts.
 * getItemViewType and getView use those offsets to pick a row type and a cursor row. The header,
 * name and user click listeners turn taps into Bundles for the StateCallback.
 */
package com.drabera.silfalite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.listener.StateCallback;
import com.drabera.silfalite.widget.SquaredImageView;

public class SearchResultsAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Package-visible so the click listeners can call it; when it is null, taps are dropped.
     */
    StateCallback listener;

    /**
     * Never assigned in this class, so every avatar load gets the default false.
     */
    private boolean roundAvatars;

    private Cursor nameCursor;
    private Cursor userCursor;

    /**
     * A null keyword means there is no header row; the header click listener reads it at tap time.
     */
    String keyword;

    /**
     * Header row plus both cursor counts; it stays 0 until the first swapCursors call.
     */
    int totalCount = 0;

    /**
     * Reassigned in every getView call of the matching type, so each field only refers to the last
     * holder it bound.
     */
    private UserViewHolder userHolder;
    private NameViewHolder nameHolder;
    private HeaderViewHolder headerHolder;

    /**
     * Section offsets set by swapCursors, where -1 marks a missing header or an empty name
     * section; userStart is always set.
     */
    private int headerPosition = -1;
    private int nameStart = -1;
    private int userStart = -1;

    public SearchResultsAdapter(Context context, StateCallback listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public Cursor getNameCursor() {
        return nameCursor;
    }

    public void swapCursors(String keyword, Cursor nameCursor,
            Cursor userCursor) {
        // Close the previous cursors before replacing them
        if (this.nameCursor != null)
            this.nameCursor.close();
        if (this.userCursor != null)
            this.userCursor.close();

        this.keyword = keyword;

        this.nameCursor = nameCursor;
        this.userCursor = userCursor;

        // Both cursors must be non-null, since their counts are read here. Example: keyword "cat",
        // 2 names and 3 users give a header at 0, names at 1 and 2, users from 3, and a total of
        // 6.
        headerPosition = keyword != null ? 0 : -1;
        // Without a header the names start at 0, and with no names nameStart is -1 even when a
        // keyword exists. A null keyword with no names gives nameStart -1 and userStart 0.
        nameStart = keyword != null && nameCursor.getCount() > 0 ? 1
                : nameCursor.getCount() > 0 ? 0 : -1;
        userStart = (keyword != null ? 1 : 0) + nameCursor.getCount();

        totalCount = nameCursor.getCount() + userCursor.getCount()
                + (keyword == null ? 0 : 1);

        // Makes the AdapterView ask again for the count and rows.
        this.notifyDataSetChanged();
    }
    
    public Cursor getUserCursor() {
        return userCursor;
    }

    @Override
    public int getCount() {
        return totalCount;
    }

    @Override
    public Filter getFilter() {
        return new SearchFilter(this);
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed: every position returns an empty string, and the rows are built
        // from the cursors in getView.
        return "";
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with its row across swaps.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Header, name and user rows; this must match the set of values getItemViewType returns.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the example above (header 0, nameStart 1, userStart 3), position 0 is type 0,
        // positions 1 and 2 are type 1, and 3 to 5 are type 2. When nameStart is -1, every row
        // that is not the header is type 2.
        return headerPosition != -1 && headerPosition == position ? 0
                : nameStart != -1
                        && (nameStart == position || userStart > position) ? 1
                        : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fallback returned only for a type outside 0 to 2, which getItemViewType does not
        // produce.
        View view = new View(context);

        int type = getItemViewType(position);

        switch (type) {
        case 0:
            // A null convertView means a new row; otherwise the reused view's tag supplies its
            // holder. This relies on reused views coming back with the same type, which
            // getViewTypeCount allows.
            if (convertView == null) {
                headerHolder = new HeaderViewHolder(this);

                convertView = inflater.inflate(R.layout.list_item_search_header,
                        null);
                headerHolder.layout = (RelativeLayout) convertView
                        .findViewById(R.id.item_layout);
                headerHolder.text = (TextView) convertView
                        .findViewById(R.id.item_text);

                convertView.setTag(headerHolder);
            } else {
                headerHolder = (HeaderViewHolder) convertView.getTag();
            }

            // Shows the localized prefix followed by the keyword in double quotes.
            headerHolder.text.setText(context.getString(R.string.tweets_with) +
                                              " \"" + keyword + "\"");
            // A new listener is set on each bind; it reads the keyword only when the row is
            // tapped.
            headerHolder.layout.setOnClickListener(new HeaderClickListener(this));
            break;
        case 1:
            // Name rows are offset by nameStart, so in the example position 2 reads name cursor
            // row 1. If the move fails, the row is left unbound.
            if (nameCursor != null &&
                    nameCursor.moveToPosition(position - nameStart)) {
                final String name = nameCursor.getString(nameCursor.getColumnIndex("name"));

                if (convertView == null) {
                    nameHolder = new NameViewHolder(this);

                    convertView = inflater.inflate(R.layout.list_item_search, null);
                    nameHolder.layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                    nameHolder.nameText = (TextView) convertView.findViewById(R.id.item_text);

                    convertView.setTag(nameHolder);
                } else {
                    nameHolder = (NameViewHolder) convertView.getTag();
                }

                nameHolder.nameText.setText(name);
                // A click and a long click send the same name, to onSave and onRestore
                // respectively.
                nameHolder.layout.setOnClickListener(new NameClickListener(this, name));
                nameHolder.layout.setOnLongClickListener(new NameLongClickListener(this, name));
            }
            break;
        case 2:
            // Subtracts the header and all name rows, so in the example position 4 becomes user
            // cursor row 1.
            int position2 = position - (keyword != null ? 1 : 0) - nameCursor.getCount();

            if (convertView == null) {
                userHolder = new UserViewHolder(this);

                convertView = inflater.inflate(R.layout.list_item_user_small, null);
                userHolder.layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                userHolder.avatar = (SquaredImageView) convertView.findViewById(R.id.avatar);
                userHolder.verifiedBadge = convertView.findViewById(R.id.verified_badge);
                userHolder.nameText = (TextView) convertView.findViewById(R.id.item_text);
                userHolder.screenNameText = (TextView) convertView.findViewById(R.id.item_text2);

                convertView.setTag(userHolder);
            } else {
                userHolder = (UserViewHolder) convertView.getTag();
            }

            if (userCursor != null && userCursor.moveToPosition(position2)) {
                final long userId = userCursor.getLong(userCursor.getColumnIndex("userId"));
                final String name = userCursor.getString(userCursor.getColumnIndex("name"));
                final String screenName = userCursor.getString(userCursor.getColumnIndex("screenName"));
                // The verified flag is stored as an integer, and only the value 1 counts as
                // verified.
                final boolean isVerified = userCursor.getInt(userCursor.getColumnIndex("isVerified")) == 1;
                final String imageUrl = userCursor.getString(userCursor.getColumnIndex("profileImageBiggerURL"));

                userHolder.avatar.loadImage(imageUrl, roundAvatars);
                userHolder.nameText.setText(name);
                userHolder.screenNameText.setText("@" + screenName);
                // The badge is hidden with GONE so that it takes no space in the row.
                userHolder.verifiedBadge.setVisibility(!isVerified ? View.GONE
                        : View.VISIBLE);

                // Only the user id goes with the tap; UserClickListener adds method "profile".
                userHolder.layout.setOnClickListener(new UserClickListener(this, userId));
            }

            break;
        default:
            convertView = view;
            break;
        }

        return convertView;
    }

}
