/*
 * Only setItems, setMultiChoiceItems and setAdapter have real names on this Builder; the other
 * setters keep t's short names and return t.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.a.s;
import android.support.v7.a.t;
import android.widget.ListAdapter;

/** Stand-in for android.support.v7.app.AlertDialog and its Builder under their real names. */
public class AlertDialog extends s {
    public AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends t {
        public Builder(Context context) {
            super(context);
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            a(items, listener);
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checked, DialogInterface.OnMultiChoiceClickListener listener) {
            a(items, checked, listener);
            return this;
        }

        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            a(adapter, listener);
            return this;
        }
    }
}
