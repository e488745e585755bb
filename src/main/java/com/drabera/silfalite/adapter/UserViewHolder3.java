/*
 * Holds the views of one user row. When the row is tapped, it reads the user id at position e()
 * from the adapter's current cursor and passes it in a bundle to the adapter's action handler with
 * code 9.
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
import com.drabera.silfalite.widget.SquaredImageView;

class UserViewHolder3 extends RecyclerView.ViewHolder implements View.OnClickListener {

    final UserRecyclerAdapter owner;

    private LinearLayout root;

    FrameLayout imageContainer;

    SquaredImageView image;

    TextView nameView;

    TextView screenNameView;

    private AppCompatRadioButton radioButton;

    public UserViewHolder3(UserRecyclerAdapter adapter, View view) {
        super(view);

        this.owner = adapter;

        root = (LinearLayout) view.findViewById(R.id.list_root_container);
        imageContainer = (FrameLayout) view.findViewById(R.id.list_image_container);
        image = (SquaredImageView) view.findViewById(R.id.list_image);
        nameView = (TextView) view.findViewById(R.id.list_title);
        screenNameView = (TextView) view.findViewById(R.id.list_subtitle);
        radioButton = (AppCompatRadioButton) view.findViewById(R.id.list_radio);

        // Only the root container gets the click listener, and that is the single id onClick
        // handles.
        root.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        int position = e();
        Cursor cursor = owner.getCursor();

        // A position the cursor cannot reach leaves the tap without effect.
        if (cursor.moveToPosition(position)) {

            long userId = cursor.getLong(cursor.getColumnIndex("userId"));

            Bundle extras = new Bundle();

            switch (view.getId()) {

                case R.id.list_root_container:

                    // Code 9 arrives with a bundle whose only key is userId.
                    extras.putLong("userId", userId);
                    owner.actionHandler.onCompleted(9, extras);

                    break;

            }

        }

    }

}
