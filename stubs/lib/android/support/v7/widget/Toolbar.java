package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for android.support.v7.widget.Toolbar: the framework Toolbar. */
public class Toolbar extends android.widget.Toolbar {

    /** The support Toolbar's listener: the framework one, which setOnMenuItemClickListener takes. */
    public interface OnMenuItemClickListener extends android.widget.Toolbar.OnMenuItemClickListener {
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** inflateMenu */
    public void a(int menuRes) {
        inflateMenu(menuRes);
    }
}
