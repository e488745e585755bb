/*
 * List adapter for user search results read from a Cursor, with room for one optional header row.
 * swapCursor closes the previous cursor, takes the new one, caches its row count and resets the
 * header and initial positions; getCount then reports that cached count. getView picks a layout
 * through getItemViewType: the header row shows "@" plus headerName with an ActionClickListener,
 * and every other row reads user columns from the cursor at its position and gets a
 * UserActionClickListener. Filtering is handed to a NotifyingFilter built around this adapter.
 */
package com.drabera.silfalite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.listener.StateCallback;
import com.drabera.silfalite.widget.SquaredImageView;

public class SearchAdapter extends BaseAdapter implements Filterable {
    /**
     * Text shown after "@" in the header row.
     */
    String headerName;
    private Cursor cursor;
    /**
     * Row count cached from the last cursor given to swapCursor; it stays 0 until then.
     */
    int count = 0;
    /**
     * Only this position is typed 0 by getItemViewType; swapCursor resets it to INVALID_POSITION.
     */
    private int headerPosition = AdapterView.INVALID_POSITION;
    /**
     * Set to 0 when the swapped-in cursor has rows, and to INVALID_POSITION otherwise.
     */
    private int initialPosition = AdapterView.INVALID_POSITION;
    /**
     * Holder last created or reused by getView for each row type; each getView call overwrites it.
     */
    private BaseViewHolder2 headerHolder;
    private ProfileViewHolder userHolder;
    StateCallback listener;
    private boolean squareAvatars;
    private Context context;
    private LayoutInflater inflater;

    public SearchAdapter(Context context, StateCallback listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }


    public Cursor getCursor() {
        return cursor;
    }

    /**
     * The old cursor is closed before the new one is stored, so callers must not keep using the
     * cursor they swapped out. The new cursor must not be null, because its count is read at once.
     * Example: a cursor with 3 rows gives count 3 and initialPosition 0; an empty cursor leaves
     * both positions at INVALID_POSITION.
     */
    public void swapCursor(String name, Cursor cursor) {
        this.initialPosition = AdapterView.INVALID_POSITION;
        this.headerPosition = AdapterView.INVALID_POSITION;
        if(this.cursor != null)
            this.cursor.close();
        this.cursor = cursor;
        count = this.cursor.getCount();
        if(count > 0) {
            this.initialPosition = 0;
            this.headerPosition = AdapterView.INVALID_POSITION;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new NotifyingFilter tied to this adapter.
        return new NotifyingFilter(this);
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object; getView reads the row data straight from the cursor.
        return "";
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types: 0 for the header row and 1 for user rows, matching getItemViewType.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with headerPosition 0, position 0 is type 0 and position 1 is type 1; with
        // INVALID_POSITION every position is type 1.
        return (headerPosition != AdapterView.INVALID_POSITION && headerPosition == position) ? 0 : 1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both switch cases replace this view, since getItemViewType only yields 0 or 1.
        View view = new View(context);
        switch (getItemViewType(position)) {
            case 0:
                // A new row inflates its layout and stores a holder with the looked-up views as
                // the view's tag; a recycled view gives back that holder from its tag, so the
                // findViewById calls run once per row view.
                if (convertView == null) {
                    headerHolder = new BaseViewHolder2(this);
                    view = inflater.inflate(R.layout.lv_item_enter_more, null);
                    headerHolder.container= (RelativeLayout) view.findViewById(R.id.timeline_compact_tweet_row);
                    headerHolder.title= (TextView) view.findViewById(R.id.timeline_compact_tweet_screen_name);
                    view.setTag(headerHolder);
                } else {
                    headerHolder = (BaseViewHolder2) convertView.getTag();
                    view = convertView;
                }
                headerHolder.title.setText("@" + headerName);
                // A new listener is set on every bind and replaces any earlier one on a recycled
                // container.
                View.OnClickListener itemClickListener = new ActionClickListener(this);
                headerHolder.container.setOnClickListener(itemClickListener);
                break;
            case 1:
                if (convertView == null) {
                    userHolder = new ProfileViewHolder(this);
                    view = inflater.inflate(R.layout.lv_item_tweet_detail, null);
                    userHolder.container = (RelativeLayout) view.findViewById(R.id.timeline_compact_tweet_row);
                    userHolder.image = (SquaredImageView) view.findViewById(R.id.timeline_compact_tweet_avatar);
                    userHolder.divider = (View) view.findViewById(R.id.timeline_compact_verified_separator);
                    userHolder.title = (TextView) view.findViewById(R.id.timeline_compact_tweet_screen_name);
                    userHolder.subtitle = (TextView) view.findViewById(R.id.timeline_compact_tweet_name);
                    view.setTag(userHolder);
                } else {
                    userHolder = (ProfileViewHolder) convertView.getTag();
                    view = convertView;
                }
                // If the cursor is null or cannot reach this position, the row keeps what it was
                // inflated with or last bound to.
                if(cursor != null && cursor.moveToPosition(position)) {
                    long userId = cursor.getLong(cursor.getColumnIndex("userId"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String screenName = cursor.getString(cursor.getColumnIndex("screenName"));
                    // isVerified is stored as an int, and only 1 counts as verified and shows the
                    // divider.
                    boolean verified = cursor.getInt(cursor.getColumnIndex("isVerified")) == 1;
                    String profileImageURL = cursor.getString(cursor.getColumnIndex("profileImageBiggerURL"));
                    userHolder.image.loadImage(profileImageURL, squareAvatars);
                    userHolder.title.setText(name);
                    userHolder.subtitle.setText("@" + screenName);
                    userHolder.divider.setVisibility((verified)? View.VISIBLE : View.GONE);
                    // The listener captures this row's id and names, so a tap reports the user
                    // shown on that row without reading the cursor again.
                    View.OnClickListener userItemClickListener = new UserActionClickListener(this, userId, name, screenName);
                    userHolder.container.setOnClickListener(userItemClickListener);
                }
                break;
        }
        return view;
    }
}
