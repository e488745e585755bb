package com.drabera.silfalite.fragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabera.silfalite.util.ViewUtils;

/**
 * One ListView per tab. Page i shows fragment.cursorAdapters.get(i), so the page count, titles and
 * muteTypes must all stay at four.
 */
public class MutesPagerAdapter extends PagerAdapter {

	private CharSequence[] titles;
    private Context context;
    final MutesFragment fragment;

    /**
     * Create and return a new ListView for the cursor adapter at the given
     * position in {@link MutesFragment#cursorAdapters}.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ListView lv = new ListView(context);
        ViewUtils.setBackgroundFromAttr(fragment.getContext(), lv, 2130772011);
        lv.setAdapter(fragment.cursorAdapters.get(position));
        // A tap toggles the mute; a long press asks to remove it.
        lv.setOnItemClickListener(new MuteItemClickListener(this));
        lv.setOnItemLongClickListener(new MuteItemLongClickListener(this));
        container.addView(lv);
        return lv;
    }

    /**
     * Destroy an old view.
     */
    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Check if old ListView and current ListView are same.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Return number of items in the pager.
     */
    @Override
    public int getCount() {
        // Must equal the number of titles and the number of entries in muteTypes.
        return 4;
    }

    /**
     * Return item title at a position.
     */
    @Override
    public CharSequence b(int position) {
        return titles[position];
    }

    public MutesPagerAdapter(MutesFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        // Title order follows the tab order of muteTypes.
        titles = new CharSequence[]{context.getString(2131165430),
                context.getString(2131165428),
                context.getString(2131165427),
                context.getString(2131165426)};
        this.context = context;
    }

    /**
     * Get an item's view position in the pager.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged and
        // recreate it.
        return POSITION_NONE;
    }
}
