package android.support.v7.widget;

import android.view.MenuItem;

/** Stand-in for android.support.v7.widget.Toolbar.OnMenuItemClickListener under its short name. */
public interface hx extends android.widget.Toolbar.OnMenuItemClickListener {
    /** onMenuItemClick */
    boolean a(MenuItem item);

    @Override
    default boolean onMenuItemClick(MenuItem item) {
        return a(item);
    }
}
