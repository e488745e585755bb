package android.support.v7.widget;

import android.content.Context;
import android.view.View;

/** Stand-in for android.support.v7.widget.PopupMenu: the framework PopupMenu. */
public class PopupMenu extends android.widget.PopupMenu {

    /** The support PopupMenu's listener: the framework one, which setOnMenuItemClickListener takes. */
    public interface OnMenuItemClickListener extends android.widget.PopupMenu.OnMenuItemClickListener {
    }

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
