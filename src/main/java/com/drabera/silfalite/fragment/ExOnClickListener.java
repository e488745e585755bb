/*
 * Resets the favorites fragment's badges when the view it is set on is clicked.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class ExOnClickListener implements android.view.View.OnClickListener {
    final UserFavoritesFragment fragment;

    ExOnClickListener(UserFavoritesFragment userfavoritesfragment) {
        fragment = userfavoritesfragment;
    }

    @Override
    public void onClick(View view) {
        fragment.resetBadges();
    }
}
