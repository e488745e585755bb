/*
 * Holds the views of one account row and turns taps into account actions. A tap on an unchecked
 * row makes that account the active one in the TwitterAccount store and reports method 5 under
 * code 13 to the adapter's action handler. A long press opens a list dialog with profile and
 * remove entries, whose choice AccountDialogListener handles. Both handlers reread the row's user
 * id from the adapter's current cursor when the event occurs, rather than keeping it from bind
 * time.
 */
package com.drabera.silfalite.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.widget.SquaredImageView;

class AccountViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    final AccountListAdapter owner;

    private LinearLayout root;

    FrameLayout imageContainer;

    SquaredImageView image;

    TextView nameView;

    TextView screenNameView;

    AppCompatRadioButton radioButton;

    public AccountViewHolder2(AccountListAdapter adapter, View view) {
        super(view);

        this.owner = adapter;

        root = (LinearLayout) view.findViewById(R.id.list_root_container);
        imageContainer = (FrameLayout) view.findViewById(R.id.list_image_container);
        image = (SquaredImageView) view.findViewById(R.id.list_image);
        nameView = (TextView) view.findViewById(R.id.list_title);
        screenNameView = (TextView) view.findViewById(R.id.list_subtitle);
        radioButton = (AppCompatRadioButton) view.findViewById(R.id.list_radio);

        // Only the root container gets the click and long-click listeners, which is why onClick
        // switches on that id alone.
        root.setOnClickListener(this);
        root.setOnLongClickListener(this);

    }

    @Override
    public void onClick(View view) {

        int position = e();
        Cursor cursor = owner.getCursor();

        // If the cursor cannot move to the position e() gives, the tap is dropped with no store
        // change or callback.
        if (cursor.moveToPosition(position)) {

            long userId = cursor.getLong(cursor.getColumnIndex("userId"));

            Bundle extras = new Bundle();

            switch (view.getId()) {

                case R.id.list_root_container:

                    // Tapping the row that is already checked does nothing, so no store write and
                    // no callback happen.
                    if (!radioButton.isChecked()) {

                        radioButton.setChecked(true);
                        // Every account is deactivated before the chosen one is set active, so the
                        // order of these two calls must not be swapped.
                        TwitterAccount.deactivateAll();
                        TwitterAccount.setCurrentActive(userId);

                        extras.putInt("method", 5);
                        if (owner.actionHandler != null) {
                            owner.actionHandler.onCompleted(13, extras);
                        }

                    }

                    break;

            }

        }

    }

    @Override
    public boolean onLongClick(View view) {

        int position = e();
        Cursor cursor = owner.getCursor();
        android.support.v7.a.t dialogBuilder = new android.support.v7.a.t(owner.getContext());

        if (cursor.moveToPosition(position)) {

            long userId = cursor.getLong(cursor.getColumnIndex("userId"));
            TwitterAccount account = TwitterAccount.findByUserId(userId);
            Bundle extras = new Bundle();

            // Entry 0 is profile and entry 1 is remove; AccountDialogListener switches on those
            // indexes, so the array order and its cases must stay aligned.
            dialogBuilder.a(
                new CharSequence[]{
                    owner.getContext().getString(R.string.profile),
                    owner.getContext().getString(R.string.remove)
                },
                new AccountDialogListener(this, extras, userId, account));

            dialogBuilder.b().show();

        }

        // Returns true even when the cursor move fails, so the long press is consumed either way.
        return true;
    }

}
