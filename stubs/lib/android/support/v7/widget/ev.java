package android.support.v7.widget;

import android.content.Context;
import android.view.View;

/** Stand-in for android.support.v7.widget.PopupMenu: the framework PopupMenu under short method names. */
public class ev extends android.widget.PopupMenu {
    public ev(Context context, View anchor) {
        super(context, anchor);
    }

    /** setOnMenuItemClickListener */
    public void a(ez listener) {
        setOnMenuItemClickListener(listener);
    }

    /** inflate */
    public void a(int menuRes) {
        inflate(menuRes);
    }

    /** show */
    public void b() {
        show();
    }
}
