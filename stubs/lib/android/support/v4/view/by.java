package android.support.v4.view;

import android.view.View;

/** Stand-in for the support library's ViewCompat (obfuscated name). */
public class by {

    /** postInvalidateOnAnimation */
    public static void d(View view) { view.postInvalidateOnAnimation(); }
}
