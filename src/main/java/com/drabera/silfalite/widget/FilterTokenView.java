/*
 * A rounded token chip for a TwitterFilterEditText: setToken builds a horizontal row of a white
 * text label and a clickable close icon inside this layout. Click listeners are routed only to
 * that close icon, so setToken must run before setOnClickListener, or the listener is dropped.
 */
package com.drabera.silfalite.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.util.ViewUtils;

class FilterTokenView
        extends LinearLayout
{
    final TwitterFilterEditText filterEditText;
    private LinearLayout container;
    private TextView label;
    private ImageView closeButton;

    public FilterTokenView(TwitterFilterEditText tfet, Context context) {
        super(context);
        this.filterEditText = tfet;
    }

    /**
     * Builds the token's label and close button for the given text.
     */
    public void setToken(String str) {
        // Null or empty text builds nothing, so closeButton stays null and later click listeners
        // are ignored.
        if (!StringUtils.isStringEmpty(str)) {
            Context context = this.getContext();

            this.container = new LinearLayout(context);
            label = new TextView(context);
            closeButton = new ImageView(context);

            // The chip background, loaded by resource id.
            Drawable d = ViewUtils.getDrawableCompat(context, 2130837596);

            // Each call adds one more container; the views are never removed, so a second call
            // adds a second label and close button beside the first.
            addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            container.setOrientation(HORIZONTAL);
            container.setGravity(Gravity.CENTER);
            // The background goes on this outer view, not on the inner container, so it surrounds
            // both label and icon.
            ViewUtils.setBackgroundCompat(this, d);
            container.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(closeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The params are read back from the views that were just added, so that gravity and
            // weight can be set on the same objects the container already holds.
            LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) label.getLayoutParams();
            LinearLayout.LayoutParams closeParams = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
            closeParams.gravity = Gravity.CENTER;
            labelParams.gravity = Gravity.CENTER;
            // Weight 1 on the label alone gives it the row's spare width, so the close icon keeps
            // its own size at the right end.
            labelParams.weight = 1;
            label.setLayoutParams(labelParams);
            label.setTextColor(Color.WHITE);
            label.setText(str);

            closeButton.setClickable(true);
            closeButton.setPadding(10, 10, 10, 10);
            Drawable closeButtonDrawable = ViewUtils.getDrawableCompat(context, 2130903058);
            closeButton.setImageDrawable(closeButtonDrawable);
            closeButton.setLayoutParams(closeParams);
        }
    }

    /**
     * Overridden so that a click on the chip body does nothing; only the close icon gets the
     * listener, and only once setToken has built it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        if (closeButton != null)
            closeButton.setOnClickListener(l);
    }
}
