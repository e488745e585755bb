/*
 * Extends the framework Switch, unlike the support SwitchCompat, which extends CompoundButton
 * directly.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for android.support.v7.widget.SwitchCompat: the framework Switch. */
public class SwitchCompat extends android.widget.Switch {
    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
