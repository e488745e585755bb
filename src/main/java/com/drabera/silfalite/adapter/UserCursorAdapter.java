/*
 * Shows user rows from a cursor in a list view, using the list_item_user layout. Each row's image,
 * name and screen name with an @ prefix are filled from the cursor's profileImageBiggerURL, name
 * and screenName columns.
 */
package com.drabera.silfalite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.widget.SquaredImageView;

public class UserCursorAdapter extends CursorAdapter {

    /**
     * Passed as loadImage's second argument; this class never assigns it, so it keeps its default
     * of false.
     */
    private boolean showProfileImage;

    public UserCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super (context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating with no parent means the layout attributes on the row's root element are not
        // applied against the list.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_user, null);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The views are looked up again on every bind, since this adapter keeps no holder object.
        FrameLayout imageContainer = (FrameLayout) view.findViewById(R.id.list_image_container);
        SquaredImageView image = (SquaredImageView) view.findViewById(R.id.list_image);
        TextView nameView = (TextView) view.findViewById(R.id.list_title);
        TextView screenNameView = (TextView) view.findViewById(R.id.list_subtitle);

        String name = cursor.getString(cursor.getColumnIndex("name"));
        String screenName = cursor.getString(cursor.getColumnIndex("screenName"));
        String imageUrl = cursor.getString(cursor.getColumnIndex("profileImageBiggerURL"));

        image.loadImage(imageUrl, showProfileImage);

        imageContainer.setVisibility(View.VISIBLE);
        nameView.setText(name);
        screenNameView.setText("@" + screenName);

    }

}
