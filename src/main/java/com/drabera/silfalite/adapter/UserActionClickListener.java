/*
 * Reports a click on a user row of the search results. It sends action 1 with the user's id, name
 * and screen name to the search adapter's listener, if one is set. All three values are fixed when
 * the listener is built.
 */
package com.drabera.silfalite.adapter;

import android.os.Bundle;
import android.view.View;

class UserActionClickListener implements View.OnClickListener {

    final SearchAdapter owner;
    final long userId;
    final String name;
    final String screenName;

    UserActionClickListener(SearchAdapter adapter, long userId, String name, String screenName) {
        this.owner = adapter;
        this.userId = userId;
        this.name = name;
        this.screenName = screenName;
    }

    @Override
    public void onClick(View view) {
        Bundle extras = new Bundle();
        extras.putInt("action", 1);
        extras.putLong("userId", userId);
        extras.putString("name", name);
        extras.putString("screenName", screenName);
        if (owner.listener != null) {
            owner.listener.a(extras);
        }
    }

}
