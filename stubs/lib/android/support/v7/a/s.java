package android.support.v7.a;

import android.content.Context;
import android.widget.ListView;

/** Stand-in for android.support.v7.app.AlertDialog under its short name: the framework AlertDialog. */
public class s extends android.app.AlertDialog {
    protected s(Context context) {
        super(context);
    }

    /** getListView */
    public ListView a() {
        return getListView();
    }
}
