package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for android.support.v7.widget.AppCompatSpinner: the framework Spinner. */
public class AppCompatSpinner extends android.widget.Spinner {
    public AppCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** As on a device, the pick takes effect at the next layout, where the listener set by then hears it (the host's shadow tells the old listener at once). */
    @Override
    public void setSelection(int position) {
        post(() -> setSelection(position, false));
    }
}
