/*
 * Receives the tapped view, the entity's text value and its kind.
 */
package com.drabera.silfalite.widget;

import android.view.View;

public interface OnEntityClickListener
{
    void onEntityClick(View widget, String value, EntityType entityType);
}
