/*
 * Static Android view helpers that read the status bar height, decode downsampled bitmaps, find a
 * Toolbar's title view, apply the user's theme colours, and choose between newer and deprecated
 * platform calls by API level. decodeSampledBitmap depends on calculateInSampleSize reading bounds
 * filled in by a first bounds-only decode. applyTheme reads its theme and colour index from
 * SettingsPrefs. Several methods branch on AppUtils version checks.
 */
package com.drabera.silfalite.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.drabera.silfalite.R;

import java.lang.reflect.Field;

/**
 * ViewUtils
 */
public class ViewUtils {
    /**
     * Get status bar height
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen "status_bar_height" by name and returns 0 when resources or
        // the identifier are missing.
        int result = 0;
        Resources resources = context.getResources();
        if (resources != null) {
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0)
                result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * options must already hold outWidth and outHeight from a bounds-only decode. The method
     * doubles the factor while both halved sides stay above the request. For example, 4000x3000
     * with 500x500 gives 2, then 4, then stops at 4 because 2000/4 is not above 500, so the result
     * is 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The first decode only fills in the bounds and returns no bitmap. inJustDecodeBounds must be
     * cleared, or the second decode would also return no pixels.
     */
    public static Bitmap decodeSampledBitmap(String imagePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Get drawable from id
     */
    public static Drawable getDrawableCompat(Context context, int id) {
        // API 21+ uses Context.getDrawable; older levels use the deprecated Resources overload.
        if (Build.VERSION.SDK_INT >= 21)
            return context.getDrawable(id);
        else
            return context.getResources().getDrawable(id);
    }

    /**
     * Get Toolbar's text view
     */
    public static TextView getTitleTextView(Toolbar toolbar) {
        // getDeclaredField looks only in the toolbar's exact runtime class, so a Toolbar subclass
        // takes the fallback path. The field may hold null when no title is set.
        TextView textView = null;
        //extract title text view
        try {
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            textView = (TextView) f.get(toolbar);
        } catch (NoSuchFieldException e) {
            //alternative method: find the child text view showing the title
            CharSequence title = toolbar.getTitle();
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                final View v = toolbar.getChildAt(i);
                if (v != null && v instanceof TextView) {
                    textView = (TextView) v;
                    final CharSequence text = textView.getText();
                    // Matches a child with no id (-1) whose text equals the toolbar title.
                    if (!TextUtils.isEmpty(text) && title.equals(text) && textView.getId() == -1) {
                        return textView;
                    }
                }
            }
            // Reset because the loop leaves the last TextView it inspected in textView.
            textView = null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            textView = null;
        }
        return textView;
    }

    /**
     * Nothing happens for null prefs. setTheme affects only views inflated afterwards. On
     * Lollipop, indices 0 to 2 pick a status bar colour and a window background, while other
     * indices, or older platforms, get only the theme.
     */
    public static void applyTheme(Activity activity, SettingsPrefs settingsPrefs) {
        if (settingsPrefs != null) {
            activity.setTheme(settingsPrefs.getSystemTheme());
            if (AppUtils.isLollipop()) {
                switch (settingsPrefs.getSystemThemeIndex()) {
                    case 0: {
                        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.dark_blue));
                        activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.dark_blue_background));
                        break;
                    }
                    case 1: {
                        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.ice_blue));
                        activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.ice_blue_background));
                        break;
                    }
                    case 2: {
                        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.grey));
                        activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.grey_background));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Resolves attr through references and applies its data as a colour. Any exception leaves the
     * view unchanged.
     */
    public static void setBackgroundFromAttr(Context context, View view, int attr) {
        try {
            TypedValue typedvalueattr = new TypedValue();
            context.getTheme().resolveAttribute(attr, typedvalueattr, true);
            view.setBackgroundColor(typedvalueattr.data);
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * Chooses setBackground or the deprecated setBackgroundDrawable through AppUtils.isHoneycomb.
     */
    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(View view, Drawable drawable) {
        if (AppUtils.isHoneycomb())
            view.setBackground(drawable);
        else
            view.setBackgroundDrawable(drawable);
    }

    /**
     * The newer remove call is chosen by the same AppUtils.isHoneycomb check; otherwise the
     * deprecated spelling is used.
     */
    @SuppressWarnings("deprecation")
    public static void removeGlobalLayoutListenerCompat(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if(AppUtils.isHoneycomb())
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        else
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
    }

    /**
     * Context.getColor exists from API 23; earlier levels use the deprecated Resources call.
     */
    public static int getColorCompat(Context context, int id) {
        if(Build.VERSION.SDK_INT >= 23)
            return context.getColor(id);
        else
            return context.getResources().getColor(id);
    }

    /**
     * Returns the default display size in pixels as {width, height}, using getSize when
     * AppUtils.isHoneycomb holds and the deprecated getters otherwise.
     */
    @SuppressLint("NewApi")
    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        if(AppUtils.isHoneycomb()) {
            display.getSize(point);
            size[0] = point.x;
            size[1] = point.y;
        } else {
            //noinspection deprecation
            size[0] = display.getWidth();
            //noinspection deprecation
            size[1] = display.getHeight();
        }
        return size;
    }
}
