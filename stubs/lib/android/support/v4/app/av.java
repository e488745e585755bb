package android.support.v4.app;

import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's fragment pager adapter (obfuscated name): each page is the
 * fragment a(position) returns, added to the pager by the wrapped framework fragment manager.
 */
public abstract class av extends android.support.v4.view.PagerAdapter {

    private final ai fm;
    private FragmentTransaction ft;

    public av(ai fm) { this.fm = fm; }

    /** getItem */
    public abstract Fragment a(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = a(position);
        if (!f.isAdded()) {
            if (ft == null) ft = fm.fm.beginTransaction();
            ft.add(container.getId(), f);
        }
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (ft == null) ft = fm.fm.beginTransaction();
        ft.remove((Fragment) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) { return ((Fragment) object).getView() == view; }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (ft == null) return;
        ft.commitNowAllowingStateLoss();
        ft = null;
    }
}
