/*
 * Binds account rows from a cursor into a RecyclerView, making one AccountViewHolder2 per row from
 * list_item_user. Each row shows the name, the screen name with an @ prefix, the profile image and
 * a radio button for the active account. Taps are handled in the holder, which reads the cursor
 * back through this adapter and reports to actionHandler. Items cannot be moved.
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

public class AccountListAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    private boolean singleChoice = false;

    /**
     * Package-visible so the holder and the dialog listener can reach it; it stays null until
     * setActionHandler is called, and the callers in this package check for null first.
     */
    BundleResultListener actionHandler;

    public AccountListAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public int getCount(Cursor cursor) {
        return cursor.getCount();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new AccountViewHolder2(this, inflater.inflate(R.layout.list_item_user, parent, false));
    }

    @Override
    public void bindView(Context context, RecyclerView.ViewHolder holder, Cursor cursor, int position) {

        if (holder instanceof AccountViewHolder2) {

            AccountViewHolder2 accountHolder = (AccountViewHolder2) holder;

            String name = cursor.getString(cursor.getColumnIndex("name"));
            String screenName = cursor.getString(cursor.getColumnIndex("screenName"));
            // The column holds an integer flag; only the value 1 checks the radio button, and any
            // other value leaves it unchecked.
            boolean isCurrentActive = cursor.getInt(cursor.getColumnIndex("isCurrentActive")) == 1;
            String imageUrl = cursor.getString(cursor.getColumnIndex("profileImageBiggerURL"));

            // The single-choice flag is passed straight through as loadImage's second argument;
            // what it changes is up to SquaredImageView.
            accountHolder.image.loadImage(imageUrl, singleChoice);

            accountHolder.imageContainer.setVisibility(View.VISIBLE);
            accountHolder.radioButton.setChecked(isCurrentActive);
            accountHolder.nameView.setText(name);
            accountHolder.screenNameView.setText("@" + screenName);

        }

    }

    public void setActionHandler(BundleResultListener listener) {
        this.actionHandler = listener;
    }

    /**
     * Drag moves are always refused, so the pass-through target in getTargetPosition never
     * reorders rows.
     */
    @Override
    public boolean canMoveItem(int from, int to) {
        return false;
    }

    @Override
    public int getTargetPosition(int from, int to) {
        return to;
    }


    /**
     * Only CHOICE_MODE_SINGLE sets the flag; any other mode, such as CHOICE_MODE_MULTIPLE, clears
     * it, and the value is used from the next bind on.
     */
    public void setSingleChoice(int choiceMode) {
        singleChoice = (choiceMode == ListView.CHOICE_MODE_SINGLE);
    }

}
