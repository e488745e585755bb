/*
 * Binds user rows from a cursor into a RecyclerView, making one UserViewHolder3 per row from
 * list_item_user. Each row shows the profile image, the name and the screen name with an @ prefix.
 * Taps are handled in the holder, which rereads the user id from this adapter's cursor and passes
 * it to actionHandler with code 9. Items cannot be moved.
 */
package com.drabera.silfalite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.listener.BundleResultListener;

public class UserRecyclerAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    private boolean singleChoice = false;

    /**
     * Package-visible so UserViewHolder3 can reach it; it is set through setActionHandler and is
     * null until then.
     */
    BundleResultListener actionHandler;

    public UserRecyclerAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public int getCount(Cursor cursor) {
        return cursor.getCount();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new UserViewHolder3(this, inflater.inflate(R.layout.list_item_user, parent, false));
    }

    @Override
    public void bindView(Context context, RecyclerView.ViewHolder holder, Cursor cursor, int position) {

        // createItemHolder only ever builds UserViewHolder3, whatever the view type, so this check
        // matches every holder this adapter makes.
        if (holder instanceof UserViewHolder3) {

            UserViewHolder3 userHolder = (UserViewHolder3) holder;

            String name = cursor.getString(cursor.getColumnIndex("name"));
            String screenName = cursor.getString(cursor.getColumnIndex("screenName"));
            String imageUrl = cursor.getString(cursor.getColumnIndex("profileImageBiggerURL"));

            // The one-argument loadImage is used here, unlike the account list, which also passes
            // its single-choice flag.
            userHolder.image.loadImage(imageUrl);

            userHolder.imageContainer.setVisibility(View.VISIBLE);
            userHolder.nameView.setText(name);
            userHolder.screenNameView.setText("@" + screenName);

        }

    }

    public void setActionHandler(BundleResultListener listener) {
        this.actionHandler = listener;
    }

    @Override
    public boolean canMoveItem(int from, int to) {
        return false;
    }

    /**
     * Since canMoveItem always returns false, the requested destination is simply passed back.
     */
    @Override
    public int getTargetPosition(int from, int to) {
        return to;
    }

    /**
     * Only CHOICE_MODE_SINGLE sets the flag; any other mode clears it.
     */
    public void setSingleChoice(int choiceMode) {
        singleChoice = (choiceMode == ListView.CHOICE_MODE_SINGLE);
    }

}
