/*
 * On a click, sends a bundle with action 0 and the search adapter's header name to that adapter's
 * listener; if no listener is set, nothing is sent.
 */
package com.drabera.silfalite.adapter;

import android.os.Bundle;
import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final SearchAdapter owner;

    ActionClickListener(SearchAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void onClick(View view) {
        Bundle extras = new Bundle();
        extras.putInt("action", 0);
        extras.putString("name", owner.headerName);
        if (owner.listener != null) {
            owner.listener.a(extras);
        }
    }

}
