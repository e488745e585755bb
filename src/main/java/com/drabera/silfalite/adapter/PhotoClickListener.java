/*
 * Opens the photo viewer for one image of a tweet's media grid. On click it records the on-screen
 * left, top, width and height of each ImageView child of the holder's grid, in child order. It
 * then sends these with the account id, the status id and the clicked image's index to the
 * adapter's listener as viewer 0.
 */
package com.drabera.silfalite.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Click listener/handler for displaying photos in the photo-view screen.
 */
class PhotoClickListener implements View.OnClickListener {
    final TweetViewHolder2 holder;
    final long accountId;
    final long statusId;
    /**
     * Index of the image in the media list that TweetViewHolder2.bindMediaGrid was given.
     */
    final int position;

    PhotoClickListener(TweetViewHolder2 holder, long accountId, long statusId, int position) {
        this.holder = holder;
        this.accountId = accountId;
        this.statusId = statusId;
        this.position = position;
    }

    public void onClick(View v) {
        // Collect on-screen bounds of the media images
        ArrayList<Map<String, Object>> preDrawInfo = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < holder.mediaGrid.getChildCount(); i++) {
            View view = holder.mediaGrid.getChildAt(i);
            if (view instanceof ImageView) {
                int[] imageViewLocation = new int[2];
                // Fills x then y in screen coordinates, so [0] is the left edge and [1] the top.
                view.getLocationOnScreen(imageViewLocation);
                Map<String, Object> preDraw = new LinkedHashMap<String, Object>();
                preDraw.put("preDrawLeft", imageViewLocation[0]);
                preDraw.put("preDrawTop", imageViewLocation[1]);
                preDraw.put("preDrawWidth", view.getWidth());
                preDraw.put("preDrawHeight", view.getHeight());
                preDrawInfo.add(preDraw);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putLong("accountId", accountId);
        bundle.putLong("statusId", statusId);
        bundle.putInt("position", position);
        // ArrayList, LinkedHashMap and Integer are all Serializable, so the list of bounds can
        // travel in the bundle.
        bundle.putSerializable("preDrawInfo", preDrawInfo);
        if (holder.adapter.listener != null)
            holder.adapter.listener.openViewer(0, bundle);
    }
}
