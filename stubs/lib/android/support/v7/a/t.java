/*
 * Collects settings on a framework builder, then builds the dialog by reading that builder's
 * private P parameters and applying them through reflection to the new dialog's private mAlert
 * controller, copying the cancel, dismiss and key settings as create() does; no theme can be
 * given.
 */
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;

import com.android.internal.app.AlertController;

import java.lang.reflect.Field;

/**
 * Stand-in for android.support.v7.app.AlertDialog.Builder under its short name: collects the
 * settings in a framework AlertDialog.Builder and applies them to an {@link s}, as the framework's
 * create() does for its own dialog.
 */
public class t {
    final AlertDialog.Builder fw;

    public t(Context context) {
        fw = new AlertDialog.Builder(context);
    }

    /** setTitle */
    public t a(CharSequence title) {
        fw.setTitle(title);
        return this;
    }

    /** setMessage */
    public t b(CharSequence message) {
        fw.setMessage(message);
        return this;
    }

    /** setView */
    public t b(View view) {
        fw.setView(view);
        return this;
    }

    /** setPositiveButton */
    public t a(CharSequence text, DialogInterface.OnClickListener listener) {
        fw.setPositiveButton(text, listener);
        return this;
    }

    /** setNegativeButton */
    public t b(CharSequence text, DialogInterface.OnClickListener listener) {
        fw.setNegativeButton(text, listener);
        return this;
    }

    /** setNeutralButton */
    public t c(CharSequence text, DialogInterface.OnClickListener listener) {
        fw.setNeutralButton(text, listener);
        return this;
    }

    /** setItems */
    public t a(CharSequence[] items, DialogInterface.OnClickListener listener) {
        fw.setItems(items, listener);
        return this;
    }

    /** setSingleChoiceItems */
    public t a(CharSequence[] items, int checked, DialogInterface.OnClickListener listener) {
        fw.setSingleChoiceItems(items, checked, listener);
        return this;
    }

    /** setMultiChoiceItems */
    public t a(CharSequence[] items, boolean[] checked, DialogInterface.OnMultiChoiceClickListener listener) {
        fw.setMultiChoiceItems(items, checked, listener);
        return this;
    }

    /** setAdapter */
    public t a(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        fw.setAdapter(adapter, listener);
        return this;
    }

    /** setOnDismissListener */
    public t a(DialogInterface.OnDismissListener listener) {
        fw.setOnDismissListener(listener);
        return this;
    }

    /** create */
    public s b() {
        s dialog = new android.support.v7.app.AlertDialog(fw.getContext());
        try {
            AlertController.AlertParams p = (AlertController.AlertParams) field(AlertDialog.Builder.class, "P").get(fw);
            p.apply((AlertController) field(AlertDialog.class, "mAlert").get(dialog));
            dialog.setCancelable(p.mCancelable);
            if (p.mCancelable) dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(p.mOnCancelListener);
            dialog.setOnDismissListener(p.mOnDismissListener);
            if (p.mOnKeyListener != null) dialog.setOnKeyListener(p.mOnKeyListener);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible private field on the running platform surfaces here as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
        return dialog;
    }

    /** show */
    public s c() {
        s dialog = b();
        dialog.show();
        return dialog;
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
