/*
 * A horizontal bar of menu items. Each item is inflated from a layout chosen by its PositionArgs
 * type, and its fragment tag is recorded by index in mainTags. Items do not handle clicks
 * themselves: each one's touch listener forwards events to the sub menu, which must be set with
 * setSubMenuItem before items are added or touched. When an item replaces an existing one at the
 * same index, it is added hidden and slides in once laid out.
 */
package com.drabera.silfalite.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabera.silfalite.object.PositionArgs;
import com.drabera.silfalite.util.StringUtils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;

/**
 * Horizontal bar of menu buttons that forwards touches to its sub menu
 */
public class SmartMenuBar
        extends LinearLayout
{
    private final boolean animated = true;

    /**
     * Height given to each item's layout params; it stays 0 until setButtonSize is called, so call
     * that before adding items.
     */
    private int buttonSize = 0;
    /**
     * Read only when an item is added, to set its button's selected state.
     */
    private int selectedPosition = 0;

    /**
     * Item index to fragment tag. An optional id suffix is added for some types; type 10 records
     * no tag.
     */
    private HashMap<Integer, String> mainTags = new HashMap<>();

    SmartMenuView subMenu;

    public SmartMenuBar(Context context) {
        super(context);
        initView();
    }

    /**
     * Slides the view down from one full height above its place to its place. For example, a
     * 96-pixel item starts at translationY -96 and ends at 0, with an overshoot tension of 2 so it
     * bounces slightly past its place before it settles.
     */
    ObjectAnimator createSlideAnimator(ViewGroup layout) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationY", -layout.getHeight(), 0);
        // Change duration time
        animator.setDuration(300);
        // Change animation style
        animator.setInterpolator(new OvershootInterpolator(2));
        // add listener
        animator.addListener(new MenuAnimatorListener(this, layout));
        return animator;
    }

    private void initView() {
        setOrientation(HORIZONTAL);
    }

    /**
     * The bar's bounds in screen coordinates: a bar at (0, 1000) that is 720 by 96 gives Rect(0,
     * 1000, 720, 1096).
     */
    final Rect getRect() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new Rect(location[0],
                        location[1],
                        location[0] + getWidth(),
                        location[1] + getHeight());
    }

    public void addMenuItem(int index, PositionArgs args) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout parentLayout = null;

        // A missing id defaults to -1, so the tag gets no id suffix below.
        long userId = (Long) StringUtils
                .getMapValue(args.args, "userId", -1L);

        long listId = (Long) StringUtils
                .getMapValue(args.args, "listId", -1L);

        // Types 9 and anything above 10 match no case, so parentLayout stays null and nothing is
        // added or tagged.
        switch (args.type) {

            case 0:
                parentLayout =
                        (LinearLayout) inflater
                                .inflate(2130968705, this, false);

                mainTags.put(index, "silfa:fragment:TwitterHomeTimelineFragment");
                break;

            case 1:
                parentLayout =
                        (LinearLayout) inflater
                                .inflate(2130968701, this, false);

                mainTags.put(index, "silfa:fragment:TwitterMentionFragment");
                break;

            case 2:
                parentLayout =
                        (LinearLayout) inflater
                                .inflate(2130968698, this, false);

                mainTags.put(index, "silfa:fragment:TwitterDirectMsgFragment");
                break;

            case 3:
                parentLayout =
                        (LinearLayout) inflater
                                .inflate(2130968703, this, false);

                // The id is appended only when positive: userId 42 gives
                // "silfa:fragment:TwitterProfileFragment:42", and -1 gives the bare tag.
                mainTags.put(index, "silfa:fragment:TwitterProfileFragment"
                        + (userId > 0 ? ":" + userId : ""));
                break;

            case 4:
                parentLayout =
                        (LinearLayout) inflater
                                .inflate(2130968706, this, false);

                mainTags.put(index, "silfa:fragment:TwitterUserTimelineFragment"
                        + (userId > 0 ? ":" + userId : ""));
                break;

            case 5:
                parentLayout =
                        (LinearLayout) inflater
                                .inflate(2130968699, this, false);

                mainTags.put(index, "silfa:fragment:TwitterUserFavoritesFragment"
                        + (userId > 0 ? ":" + userId : ""));
                break;

            case 6:
                parentLayout =
                        (LinearLayout) inflater
                                .inflate(2130968700, this, false);

                mainTags.put(index, "silfa:fragment:TwitterUserListFragment"
                        + (userId > 0 ? ":" + userId : ""));
                break;

            case 7:
                parentLayout =
                        (LinearLayout) inflater
                                .inflate(2130968704, this, false);

                mainTags.put(index, "silfa:fragment:TwitterSubscribedFragment"
                        + (listId > 0 ? ":" + listId : ""));
                break;

            case 8:
                parentLayout =
                        (LinearLayout) inflater
                                .inflate(2130968702, this, false);

                mainTags.put(index, "silfa:fragment:TwitterMuteFragment");
                break;

            // This type is shown but gets no entry in mainTags, so any earlier tag at this index
            // stays.
            case 10:
                parentLayout =
                        (LinearLayout) inflater
                                .inflate(2130968697, this, false);

                break;
        }

        if (parentLayout != null) {
            // Each inflated item must have, at child 1, a row holding the image button at index 0
            // and the sub-menu indicator at index 1.
            LinearLayout layout = (LinearLayout) parentLayout.getChildAt(1);
            ImageButton button = (ImageButton) layout.getChildAt(0);
            ImageView subButton = (ImageView) layout.getChildAt(1);
            // The indicator is shown only if the sub menu is already set and reports this index as
            // loaded.
            subButton.setVisibility(hasSubMenu(index) ?
                    View.VISIBLE : View.GONE);

            // Not clickable so that touches go to the item's touch listener, which drives the
            // pressed state itself.
            button.setClickable(false);
            button.setSelected(selectedPosition == index);
            parentLayout.setOnTouchListener(new MenuItemTouchListener(this, button, index, args));

            // Every item gets the same width rule and weight 1, so with n items each gets 1/n of
            // the bar's width; the height is buttonSize.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonSize);
            params.gravity = Gravity.BOTTOM;
            params.weight = 1;

            // An existing child at this index means replacement: the old view is removed, and the
            // new one is added hidden at that index and then animated in after its first layout.
            // MenuLayoutListener removes itself after one run.
            if (getChildAt(index) != null) {
                removeViewAt(index);
                parentLayout.setVisibility(INVISIBLE);
                parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new MenuLayoutListener(this, parentLayout));
                addView(parentLayout, index, params);
            } else {
                // With no child at this index the item is appended at the end, so an index past
                // the child count still lands at the last position while its tag keeps the given
                // index.
                addView(parentLayout, params);
            }
        }
    }

    /**
     * Looks up keys 0 to size-1 in order, so the map's keys must run from 0 without gaps; a
     * missing key yields null, and addMenuItem then throws a NullPointerException when it reads
     * args.args.
     */
    public void addMenuItems(HashMap<Integer, PositionArgs> args) {
        for (int i = 0; i < args.size(); i++)
            addMenuItem(i, args.get(i));
    }

    public boolean hasSubMenu(int index) {
        return subMenu != null && subMenu.isLoaded(index);
    }

    /**
     * Returns the map itself, so callers see entries added later.
     */
    public HashMap<Integer, String> getMainTags() {
        synchronized (this) {
            return mainTags;
        }
    }

    public void setButtonSize(int size) {
        buttonSize = size;
    }

    /**
     * subMenu must be set first, or this throws a NullPointerException.
     */
    public void setOnSmartMenuClickListener(ItemChangeListener listener) {
        subMenu.setOnSmartMenuClickListener(listener);
    }

    /**
     * Buttons already in the bar are not updated here; only items added later read the new value,
     * while the sub menu is told at once.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        subMenu.setSelectedPosition(position);
    }

    public void setSubMenuItem(SmartMenuView menuView) {
        subMenu = menuView;
    }
}
