package android.support.v7.widget;

import android.view.MenuItem;

/** Stand-in for android.support.v7.widget.PopupMenu.OnMenuItemClickListener under its short name. */
public interface ez extends android.widget.PopupMenu.OnMenuItemClickListener {
    /** onMenuItemClick */
    boolean a(MenuItem item);

    @Override
    default boolean onMenuItemClick(MenuItem item) {
        return a(item);
    }
}
