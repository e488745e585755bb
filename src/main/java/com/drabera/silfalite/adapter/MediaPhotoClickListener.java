/*
 * Handles a tap on a photo cell: it records the on-screen position and size of each image in the
 * holder's media grid, then sends those with the account id, status id and tapped index to the
 * adapter's listener through onError with code 0.
 */
package com.drabera.silfalite.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

class MediaPhotoClickListener implements View.OnClickListener {
    final MediaViewHolder holder;
    final long accountId;
    final long statusId;
    final int position;

    MediaPhotoClickListener(MediaViewHolder holder, long accountId, long statusId, int position) {
        this.holder = holder;
        this.accountId = accountId;
        this.statusId = statusId;
        this.position = position;
    }

    public void onClick(View view) {
        ArrayList<Map<String, Object>> preDrawList = new ArrayList<>();

        for (int i = 0; i < holder.mediaGrid.getChildCount(); i++) {
            View imageView = holder.mediaGrid.getChildAt(i);

            // Only ImageView children are measured, so the list holds one map per image, in the
            // grid's child order.
            if (imageView instanceof ImageView) {
                int[] screenLocation = new int[2];
                // getLocationOnScreen fills [x, y] in screen pixels, not in coordinates relative
                // to the grid.
                imageView.getLocationOnScreen(screenLocation);
                Map<String, Object> preDrawItem = new LinkedHashMap<>();
                preDrawItem.put("preDrawLeft", screenLocation[0]);
                preDrawItem.put("preDrawTop", screenLocation[1]);
                preDrawItem.put("preDrawWidth", imageView.getWidth());
                preDrawItem.put("preDrawHeight", imageView.getHeight());
                preDrawList.add(preDrawItem);
            }
        }

        Bundle extras = new Bundle();
        extras.putLong("accountId", accountId);
        extras.putLong("statusId", statusId);
        extras.putInt("position", position);
        extras.putBoolean("isImageZoom", true);
        // The whole list of maps is stored as a single Serializable value under one key.
        extras.putSerializable("preDrawInfo", preDrawList);
        if (holder.timelineAdapter.listener != null)
            holder.timelineAdapter.listener.onError(0, extras);
    }
}
