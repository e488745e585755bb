/*
 * Binds the layout and text views of one account row and turns a tap on the row into a named
 * result for the adapter's listener. The tapped item is looked up in the adapter's items list. The
 * adapter's own user id, name and screen name are then written into its shared extras before the
 * callback runs.
 */
package com.drabera.silfalite.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;

final class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout rootLayout;
        public TextView nameText;
        public TextView screenNameText;

        final ProfileAdapter adapter;
        
        public AccountViewHolder(ProfileAdapter adapter, View v) {
            super(v);
            this.adapter = adapter;
            rootLayout = (LinearLayout) v.findViewById(R.id.item_layout);
            nameText = (TextView) v.findViewById(R.id.name_text);
            screenNameText = (TextView) v.findViewById(R.id.screen_name_text);
            
            // Only the root layout gets this listener, so onClick's switch only ever sees
            // R.id.item_layout.
            rootLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_layout:
                    Object item = adapter.items.get(e());
                    // Items that are not AccountItem instances are ignored, so taps on other kinds
                    // of rows do nothing.
                    if (item instanceof AccountItem) {
                        AccountItem accountItem = (AccountItem) item;
                        // These puts overwrite the same keys in the adapter's shared extras on
                        // every tap, so the values from the latest tap are the ones held.
                        adapter.extras.putLong("userId", adapter.userId);
                        adapter.extras.putString("name", adapter.name);
                        adapter.extras.putString("screenName", adapter.screenName);
                        if (adapter.resultListener != null) {
                            // The result is keyed by the tapped account's screen name, while the
                            // extras carry the adapter's values rather than the item's.
                            adapter.resultListener.onNamedResult(accountItem.screenName, adapter.extras);
                        }
                    }
                    break;
            }
        }
        
    }
