/*
 * A plain framework RadioButton, without the library's tinting.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for android.support.v7.widget.AppCompatRadioButton: the framework RadioButton. */
public class AppCompatRadioButton extends android.widget.RadioButton {
    public AppCompatRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
