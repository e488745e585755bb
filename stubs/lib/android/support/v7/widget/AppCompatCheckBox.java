/*
 * A plain framework CheckBox, without the library's tinting.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for android.support.v7.widget.AppCompatCheckBox: the framework CheckBox. */
public class AppCompatCheckBox extends android.widget.CheckBox {
    public AppCompatCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
