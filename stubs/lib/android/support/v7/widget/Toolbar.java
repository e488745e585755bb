package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for android.support.v7.widget.Toolbar: the framework Toolbar (whose OnMenuItemClickListener it inherits). */
public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** inflateMenu */
    public void a(int menuRes) {
        inflateMenu(menuRes);
    }
}
