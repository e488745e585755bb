package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's PagerAdapter. The real-named methods the pager calls hand on
 * to the one-letter hooks, so an adapter may override either spelling.
 */
public abstract class PagerAdapter {

    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    public int getCount() { return b(); }

    /** getCount */
    public int b() { return 0; }

    public Object instantiateItem(ViewGroup container, int position) { throw new UnsupportedOperationException(); }

    public void destroyItem(ViewGroup container, int position, Object object) { a(container, position, object); }

    /** destroyItem */
    public void a(ViewGroup container, int position, Object object) { throw new UnsupportedOperationException(); }

    public abstract boolean isViewFromObject(View view, Object object);

    public int getItemPosition(Object object) { return a(object); }

    /** getItemPosition */
    public int a(Object object) { return POSITION_UNCHANGED; }

    public CharSequence getPageTitle(int position) { return b(position); }

    /** getPageTitle */
    public CharSequence b(int position) { return null; }

    public void finishUpdate(ViewGroup container) {}
}
