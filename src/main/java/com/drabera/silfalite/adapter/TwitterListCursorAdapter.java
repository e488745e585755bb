/*
 * CursorRecyclerAdapter for rows describing lists. Each row shows the owner's avatar and verified
 * badge, the title, the owner name, a compact member count, an optional description and a private
 * icon. Binding relies on the base class having moved the cursor. TwitterListViewHolder handles
 * clicks through this adapter's cursor and listener and throws if setListener was never called.
 * onViewRecycled clears the description, which bindView only ever shows.
 */
package com.drabera.silfalite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.util.StringUtils;

public class TwitterListCursorAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    BundleResultListener listener;
    private boolean compactMode;

    public TwitterListCursorAdapter(Context context, Cursor cursor){
        super(context, cursor);
    }

    @Override
    public int getCount(Cursor cursor) {
        return cursor.getCount();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        return new TwitterListViewHolder(this, inflater.inflate(2130968669, parent, false));
    }

    @Override
    public void bindView(Context context, RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        if(holder instanceof TwitterListViewHolder){
            TwitterListViewHolder listHolder = (TwitterListViewHolder) holder;
            long userId = cursor.getLong(cursor.getColumnIndex("userId"));

            // The cursor is not moved here: onBindViewHolder has already placed it on this row
            // because canMoveItem returns false, so this code depends on that choice.
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String info = cursor.getString(cursor.getColumnIndex("info"));
            int memberCount = cursor.getInt(cursor.getColumnIndex("memberCount"));
            boolean isPrivate =  cursor.getInt(cursor.getColumnIndex("isPrivate")) == 1;
            boolean isVerified =  cursor.getInt(cursor.getColumnIndex("isVerified")) == 1;
            String profileImage = cursor.getString(cursor.getColumnIndex("profileImageURL"));
            listHolder.avatarImage.loadImage(profileImage, compactMode);
            listHolder.avatarOverlay.setVisibility(isVerified ? View.VISIBLE : View.GONE);
            listHolder.titleView.setText(title);
            listHolder.memberCountView.setText(StringUtils.formatCompactNumber(memberCount));
            listHolder.nameView.setText(name);
            // An empty description leaves infoView untouched here. onViewRecycled resets it to
            // gone, so a recycled holder does not keep an older list's text.
            if(!StringUtils.isStringEmpty(info)){
                listHolder.infoView.setText(info);
                listHolder.infoView.setVisibility(View.VISIBLE);
            }
            // The icon is set in both directions, so a recycled holder drops a private icon left
            // from an earlier row.
            listHolder.privateIcon.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
        }
    }

    // clears the description so it does not show on a list without one
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if(holder instanceof TwitterListViewHolder){
            TwitterListViewHolder listHolder = (TwitterListViewHolder) holder;
            listHolder.infoView.setText(null);
            listHolder.infoView.setVisibility(View.GONE);
        }
        super.onViewRecycled(holder);
    }

    public void setListener(BundleResultListener listener){
        this.listener = listener;
    }

    @Override
    public boolean canMoveItem(int current, int newPosition) {
        return false;
    }

    @Override
    public int getTargetPosition(int current, int position) {
        return position;
    }

    public void setCompactMode(int mode){
        // Only mode 1 enables compact avatar loading; any other value disables it.
        compactMode = mode == 1;

    }
}
