/*
 * CursorRecyclerAdapter for list rows without avatars. Each row shows the title, owner name,
 * compact member count, an optional description and a private icon. It also holds a userId, which
 * UserListViewHolder adds to the bundle it reports on a tap. Binding relies on the base class to
 * position the cursor, since canMoveItem returns false.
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

public class UserListCursorAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder>{

    /**
     * Starts at -1, so a tap made before setUserId reports userId -1.
     */
    long userId = -1L;
    BundleResultListener listener;

    public UserListCursorAdapter(Context context, Cursor cursor){
        super(context, cursor);
    }

    @Override
    public int getCount(Cursor cursor) {
        return cursor.getCount();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        return new UserListViewHolder(this, inflater.inflate(2130968670, parent, false));
    }

    public void setUserId(long id){
        userId = id;
    }

    @Override
    public void bindView(Context context, RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        if(holder instanceof UserListViewHolder){
            UserListViewHolder listHolder = (UserListViewHolder) holder;
            // There is no moveToPosition here: onBindViewHolder has already positioned the cursor.
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String info = cursor.getString(cursor.getColumnIndex("info"));
            int memberCount = cursor.getInt(cursor.getColumnIndex("memberCount"));
            boolean isPrivate =  cursor.getInt(cursor.getColumnIndex("isPrivate")) == 1;
            listHolder.titleView.setText(title);
            listHolder.memberCountView.setText(StringUtils.formatCompactNumber(memberCount));
            listHolder.nameView.setText(name);
            // Both branches set visibility, so a recycled row never shows a description from an
            // earlier list. An empty description hides the view but leaves its old text in place.
            if(!StringUtils.isStringEmpty(info)){
                listHolder.infoView.setText(info);
                listHolder.infoView.setVisibility(View.VISIBLE);
            } else {
                listHolder.infoView.setVisibility(View.GONE);
            }
            listHolder.privateIcon.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
        }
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
}
