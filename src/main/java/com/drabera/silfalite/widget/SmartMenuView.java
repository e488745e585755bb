/*
 * Shows a pop-up menu of buttons laid out in columns: a horizontal LinearLayout holds one
 * equal-width column per position, and each column stacks inflated item views from the bottom
 * according to that position's PositionArgs. setItems builds the items and a show and hide
 * AnimatorSet per column, so buttonSize, the margins and the overlay must be set first. A long
 * press calls show; while visible, moves press the item under the finger using bounds recorded by
 * ShowAnimationListener, and the release reports the item to ItemChangeListener or hides the
 * column. The flags interacting and animating suspend hit-testing during transitions.
 */
package com.drabera.silfalite.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.CardView;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabera.silfalite.R;
import com.drabera.silfalite.object.PositionArgs;
import com.drabera.silfalite.util.StringUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmartMenuView extends FrameLayout implements View.OnTouchListener {

    /**
     * interacting is set on ACTION_DOWN and while a hide runs, and cleared by dismiss and when a
     * hide ends or is cancelled; animating spans a show; while either is true, updatePressedState
     * and handleRelease do no hit-testing.
     */
    boolean interacting, animating;
    /**
     * Row height of each item; buttons get buttonSize minus 4. Read only when setItems builds a
     * column, so changes reach only columns built later.
     */
    private int buttonSize = 0;
    /**
     * marginBottom is the gap added per stacked item and extraMarginBottom a fixed offset;
     * populateButtons shows how they add up.
     */
    private int marginBottom = 0;
    private int extraMarginBottom = 0;
    int currentPosition = 0;
    /**
     * Never reassigned in this class, so ACTION_DOWN resets and dismisses position -1.
     */
    private int defaultPosition = -1;
    /**
     * clearPressed leaves the registered button at this position untouched.
     */
    private int selectedPosition = 0;
    Rect menuBarRect = new Rect();
    /**
     * When null, taps report nothing and every release just hides the column.
     */
    ItemChangeListener smartMenuClickListener;
    private LayoutInflater inflater = null;
    private View overlay = null;
    private LinearLayout container = null;
    /**
     * Lists exactly as passed to setItems, null allowed; each item view's tag indexes into the
     * list for its position.
     */
    private HashMap<Integer, ArrayList<PositionArgs>> itemsByPosition = new HashMap<>();
    PositionArgs mainItem = null;
    /**
     * External buttons registered through setButtonView; clearPressed unpresses and deselects
     * them.
     */
    private ArrayMap<Integer, View> viewsByPosition = new ArrayMap<>();
    private ArrayMap<Integer, AnimatorSet> showAnimators = new ArrayMap<>();
    private ArrayMap<Integer, AnimatorSet> hideAnimators = new ArrayMap<>();
    /**
     * Filled by ShowAnimationListener when a show ends: per position, item bounds keyed by child
     * index; a position without an entry gets no hit-testing.
     */
    ArrayMap<Integer, SparseArray<Rect>> childRectsByPosition = new ArrayMap<>();
    /**
     * Holds an entry only for positions whose items are non-null; the stored 1 is just a marker,
     * since isLoaded checks presence.
     */
    private SparseArray<Integer> loadedPositions = new SparseArray<>();
    /**
     * Field initializers run after super(context), so getContext() already returns the
     * constructor's context here.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new MenuGestureListener(this));


    public SmartMenuView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Animates alpha from 1 to 0 for a fade-out or from 0 to 1 for a fade-in, decelerating
     * sharply; FadeListener shows or removes the view at the ends.
     */
    private ObjectAnimator createFadeAnimator(View v, boolean fadeOut) {
        ObjectAnimator fadeAnimator = null;
        if(fadeOut){
            fadeAnimator = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
        }else{
            fadeAnimator = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        }
        fadeAnimator.setInterpolator(new DecelerateInterpolator(4));
        fadeAnimator.addListener(new FadeListener(this, fadeOut, v));
        return fadeAnimator;
    }

    /**
     * Presses the button under a moving finger and releases the others in that column; it does
     * nothing during a transition or before the column's bounds have been recorded.
     */
    private void updatePressedState(int position, float x, float y) {
        if (interacting || animating) return;
        if (!childRectsByPosition.containsKey(position)) return;
        SparseArray<Rect> childRects = childRectsByPosition.get(position);
        ViewGroup parent = (ViewGroup) container.getChildAt(position);
        for (int i = 0; i < parent.getChildCount(); i++) {
            ViewGroup v = (ViewGroup) parent.getChildAt(i);
            ViewGroup rl = (ViewGroup) v.getChildAt(0);
            ImageButton b = (ImageButton) rl.getChildAt(1);
            // The SparseArray was filled with keys 0 to n-1 in order, so valueAt(i) holds the
            // bounds of child i.
            Rect childRect = childRects.valueAt(i);
            if (childRect == null) continue;
            if (childRects.valueAt(i).contains((int) x, (int) y))
                b.setPressed(true);
            else
                b.setPressed(false);
        }
    }

    /**
     * Fades the overlay in and raises the column's items together, each 20 ms later than the one
     * before: child 0 starts at 20 ms, child 1 at 40 and child 2 at 60. The set is stored per
     * position, replacing any earlier one, and replayed on every show.
     */
    private void buildShowAnimation(final int position, final ViewGroup parent) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        if(overlay != null){
            animatorList.add(createFadeAnimator(overlay, false));
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            int delay = (i + 1) * 20;
            ObjectAnimator slideInAnimator = createSlideInAnimator(delay, parent.getChildAt(i));
            animatorList.add(slideInAnimator);
        }
        animatorSet.addListener(new ShowAnimationListener(this, parent, position));
        animatorSet.playTogether(animatorList);
        showAnimators.put(position, animatorSet);
    }

    /**
     * Inflates one view per item of a supported type, sets its label and sizes, stacks it by
     * bottom margin and adds it hidden; the animation sets are built last because they iterate
     * over the column's children.
     */
    private void populateButtons(final int position, final ViewGroup parent, final ArrayList<PositionArgs> items) {
        for (int i = 0; i < items.size(); i++) {
            PositionArgs item = items.get(i);
            String name = (String) StringUtils.getMapValue(item.args, "name", null);
            FrameLayout itemLayout = null;
            // Only types 3 to 8 and 11 have a layout; items of any other type are skipped.
            switch (item.type) {
                case 3:
                    itemLayout = (FrameLayout) inflater.inflate(2130968724, this, false);
                    break;
                case 4:
                    itemLayout = (FrameLayout) inflater.inflate(2130968726, this, false);
                    break;
                case 5:
                    itemLayout = (FrameLayout) inflater.inflate(2130968720, this, false);
                    break;
                case 6:
                    itemLayout = (FrameLayout) inflater.inflate(2130968721, this, false);
                    break;
                case 7:
                    itemLayout = (FrameLayout) inflater.inflate(2130968725, this, false);
                    break;
                case 8:
                    itemLayout = (FrameLayout) inflater.inflate(2130968723, this, false);
                    break;
                case 11:
                    itemLayout = (FrameLayout) inflater.inflate(2130968722, this, false);
                    break;
            }
            if (itemLayout == null) continue;
            // The tag stores the item's index in items, which differs from its child index once an
            // earlier item has been skipped; handleRelease maps back through it.
            itemLayout.setTag(i);
            // The casts below require the inflated layout to hold a RelativeLayout with a CardView
            // wrapping a TextView first and an ImageButton second.
            RelativeLayout relativeLayout = (RelativeLayout) itemLayout.getChildAt(0);
            CardView card = (CardView) relativeLayout.getChildAt(0);
            TextView layoutName = (TextView) card.getChildAt(0);
            ImageButton imageButton = (ImageButton) relativeLayout.getChildAt(1);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageButton.getLayoutParams();
            params.width = buttonSize - 4;
            params.height = buttonSize - 4;
            imageButton.setLayoutParams(params);
            // Without a name the label card is removed and only the button shows.
            if (name != null) {
                layoutName.setText(name);
            } else {
                card.setVisibility(GONE);
            }
            // Inflating with this FrameLayout as root but not attaching gives FrameLayout
            // parameters, which is why this cast holds.
            FrameLayout.LayoutParams itemLayoutParams = (FrameLayout.LayoutParams) itemLayout.getLayoutParams();
            itemLayoutParams.height = buttonSize;
            itemLayoutParams.gravity = Gravity.BOTTOM;
            int leftMargin = 0;
            int rightMargin = 0;
            int topMargin = 0;
            int bottomMargin;
            // Columns after the first stack items upward: with buttonSize 48, marginBottom 8 and
            // extraMarginBottom 16, items 0, 1 and 2 sit 24, 80 and 136 pixels up. Column 0 puts
            // every item at 24. Since i also counts skipped items, a skipped type leaves a gap.
            if (position > 0) {
                bottomMargin = (buttonSize * i) + ((i + 1) * marginBottom) + extraMarginBottom;
            } else {
                bottomMargin = extraMarginBottom + marginBottom;
            }
            itemLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            itemLayout.setClipChildren(false);
            // Items start invisible; SlideInListener makes each one visible as its slide-in
            // begins.
            itemLayout.setVisibility(INVISIBLE);
            parent.addView(itemLayout, itemLayoutParams);
        }
        buildHideAnimation(position, parent);
        buildShowAnimation(position, parent);
    }

    /**
     * Builds the column container to fill the view; turning off clipping keeps items drawn while
     * they are translated toward or past the columns' edges. The menu starts hidden and handles
     * its own touches.
     */
    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        container = new LinearLayout(context);
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setClipChildren(false);
        container.setClipToPadding(false);
        setVisibility(INVISIBLE);
        setOnTouchListener(this);
    }

    /**
     * Handles touches while the menu is visible: a new down closes the menu at once, moves update
     * the pressed button, and up picks an item or hides. Returns false for down and up and true
     * otherwise.
     */
    private boolean handleTouch(MotionEvent event) {
        boolean result = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                interacting = true;
                clearPressed();
                resetButtons(defaultPosition);
                dismiss(defaultPosition);
                break;
            case MotionEvent.ACTION_UP:
                handleRelease(currentPosition, event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                updatePressedState(currentPosition, event.getRawX(), event.getRawY());
                result = true;
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Moves an item down by its own bottom margin, back to the column's bottom edge, with
     * anticipation and overshoot; ViewHideListener then makes it invisible.
     */
    private ObjectAnimator createSlideOutAnimator(int delay, View v) {
        ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(v, "translationY", 0, ((MarginLayoutParams)v.getLayoutParams()).bottomMargin);
        slideInAnimator.setStartDelay(delay);
        slideInAnimator.setInterpolator(new AnticipateOvershootInterpolator(2));
        slideInAnimator.addListener(new ViewHideListener(this, v));
        return slideInAnimator;
    }

    /**
     * Picks the first item whose recorded bounds contain the release point. A type 11 item closes
     * the column at once and reports onItemRemoved; any other animates the hide and reports
     * onItemMoved with the list index, mainItem and its PositionArgs. Releasing elsewhere, during
     * a transition, before bounds exist or with no listener only animates the hide.
     */
    private void handleRelease(int position, float x, float y) {
        boolean itemChosen = false;
        if (!interacting && !animating && childRectsByPosition.containsKey(position)) {
            SparseArray<Rect> childRects = childRectsByPosition.get(position);
            ViewGroup parent = (ViewGroup) container.getChildAt(position);
            for (int i = 0; i < parent.getChildCount(); i++) {
                Rect childRect = childRects.valueAt(i);
                if (childRect.contains((int) x, (int) y) && smartMenuClickListener != null) {
                    ArrayList<PositionArgs> items = itemsByPosition.get(position);
                    // Maps the child back to its list index through the tag set in
                    // populateButtons.
                    int index = (Integer) parent.getChildAt(i).getTag();
                    PositionArgs positionArgs = items.get(index);
                    if (positionArgs.type == 11) {
                        clearPressed();
                        dismiss(position);
                        resetButtons(position);
                        itemChosen = true;
                        smartMenuClickListener.onItemRemoved(position);
                        break;
                    } else {
                        clearPressed();
                        hide(position);
                        itemChosen = true;
                        smartMenuClickListener.onItemMoved(position, index, mainItem, positionArgs);
                        break;
                    }
                }
            }
        }
        if (!itemChosen) {
            clearPressed();
            hide(position);
        }
    }

    /**
     * Mirrors the show set: items drop with the same 20 ms stagger and the overlay fades out, and
     * HideAnimationListener hides the whole menu when the set finishes.
     */
    private void buildHideAnimation(int position, ViewGroup parent) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            int delay = (i + 1) * 20;
            ObjectAnimator slideInAnimator = createSlideOutAnimator(delay, parent.getChildAt(i));
            animatorList.add(slideInAnimator);
        }
        if(overlay != null){
            animatorList.add(createFadeAnimator(overlay, true));
        }
        animatorSet.addListener(new HideAnimationListener(this));
        animatorSet.playTogether(animatorList);
        hideAnimators.put(position, animatorSet);
    }

    /**
     * Starts the item pushed down by its bottom margin and raises it to its laid-out place with an
     * overshoot; SlideInListener gets the animator so it can cancel it when the item is detached.
     */
    private ObjectAnimator createSlideInAnimator(int delay, View v) {
        ObjectAnimator animatorSet = ObjectAnimator.ofFloat(v, "translationY", ((MarginLayoutParams)v.getLayoutParams()).bottomMargin, 0);
        animatorSet.setStartDelay(delay);
        animatorSet.setInterpolator(new AnticipateOvershootInterpolator(2));
        animatorSet.addListener(new SlideInListener(this, v, animatorSet));
        animatorSet.setInterpolator(new OvershootInterpolator(2));
        return animatorSet;
    }

    /**
     * Unpresses and hides every item in a column without animation; nothing happens if the
     * container is empty or has no column at that index.
     */
    private void resetButtons(int position) {
        if (container.getChildCount() > 0) {
            ViewGroup parent = (ViewGroup) container.getChildAt(position);
            if (parent == null) return;
            for (int i = 0; i < parent.getChildCount(); i++) {
                final ViewGroup root = (ViewGroup) parent.getChildAt(i);
                ViewGroup v = (ViewGroup) root.getChildAt(0);
                ImageButton b = (ImageButton) v.getChildAt(1);
                b.setPressed(false);
                root.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Unpresses and deselects each registered button except the one at selectedPosition.
     */
    public void clearPressed() {
        for (Integer position : viewsByPosition.keySet()) {
            if (selectedPosition != position) {
                View v = viewsByPosition.get(position);
                v.setPressed(false);
                v.setSelected(false);
            }
        }
    }

    public void setButtonView(int position, View v) {
        viewsByPosition.put(position, v);
    }

    /**
     * Replaces a column's content, reusing the column at that index or appending a new one.
     * Because a new column always goes at the end, positions must first be set in order from 0, as
     * setAllItems does, for a column's index to match its position. A null list empties the column
     * and marks it not loaded.
     */
    public void setItems(int position, ArrayList<PositionArgs> items) {
        FrameLayout parent = (FrameLayout) container.getChildAt(position);
        if (parent != null) {
            parent.removeAllViews();
        } else {
            parent = new FrameLayout(getContext());
            // Width 0 with weight 1 gives every column an equal share of the width.
            LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            parentParams.gravity = Gravity.BOTTOM;
            parentParams.weight = 1;
            container.addView(parent, parentParams);
        }
        parent.setClickable(false);
        // Columns pass their touches to the same handler as the menu itself.
        parent.setOnTouchListener(SmartMenuView.this);
        if (items != null) {
            populateButtons(position, parent, items);
            loadedPositions.put(position, 1);
        } else {
            loadedPositions.remove(position);
        }
        itemsByPosition.put(position, items);
    }

    /**
     * Sets columns 0 to positions - 1 in order; a position missing from allItems gets null and is
     * emptied.
     */
    public void setAllItems(int positions, HashMap<Integer, ArrayList<PositionArgs>> allItems) {
        for (int position = 0; position < positions; position++) {
            ArrayList<PositionArgs> positionArgsList = allItems.get(position);
            setItems(position, positionArgsList);
        }
    }

    /**
     * A position counts as loaded when loadedPositions holds any entry for it, since -1 is the
     * default for absent keys.
     */
    public boolean isLoaded(int position) {
        synchronized (this) {
            return loadedPositions.get(position, -1) != -1;
        }
    }

    /**
     * Shows a toast and nothing else when the column has no items; otherwise replays its prebuilt
     * show set, and does nothing if setItems has not built one.
     */
    public void show(int position) {
        if (itemsByPosition.get(position) == null || itemsByPosition.get(position).isEmpty()) {
            Toast.makeText(getContext(), getContext().getString(R.string.info_no_options), Toast.LENGTH_SHORT).show();
            return;
        }
        if (showAnimators.containsKey(position)) {
            showAnimators.get(position).start();
        }
    }

    /**
     * Plays the column's hide set, if one was built; HideAnimationListener removes the menu when
     * it finishes.
     */
    public void hide(int position) {
        if (hideAnimators.containsKey(position)) {
            hideAnimators.get(position).start();
        }
    }

    /**
     * Closes at once: cancelling the sets runs their cancel listeners, which hide the menu and
     * items, then the overlay and menu are made GONE directly. The overlay must be set before this
     * is called.
     */
    public void dismiss(int position) {
        if (hideAnimators.containsKey(position)) {
            hideAnimators.get(position).cancel();
        }
        if (showAnimators.containsKey(position)) {
            showAnimators.get(position).cancel();
        }
        overlay.setVisibility(View.GONE);
        setVisibility(GONE);
        interacting = false;
    }

    // Configuration Updates
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // A configuration change closes the menu without animation and resets the current and
        // default columns; recorded bounds stay until the next show ends.
        super.onConfigurationChanged(newConfig);
        View v = this;
        v.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
        resetButtons(currentPosition);
        resetButtons(defaultPosition);
    }

    /**
     * A second finger resets the current column and starts its hide. Touches go to handleTouch
     * only while the menu is visible and not for that second-finger event; all others feed the
     * gesture detector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
        if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
            clearPressed();
            resetButtons(currentPosition);
            hide(currentPosition);
        }
        if (getVisibility() == VISIBLE && actionMasked != MotionEvent.ACTION_POINTER_DOWN) {
            return handleTouch(event);
        } else {
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Read only by populateButtons, so it applies to columns built by later setItems calls.
     */
    public void setButtonSize(int buttonSize) {
        this.buttonSize = buttonSize;
    }

    /**
     * Selects the column that gestures and touches act on, under the same lock as isLoaded.
     */
    public void setCurrentPosition(int currentPosition) {
        synchronized (this) {
            this.currentPosition = currentPosition;
        }
    }

    public void setExtraMarginBottom(int extraMarginBottom) {
        this.extraMarginBottom = extraMarginBottom;
    }

    /**
     * mainItem is passed on to onItemAdded and onItemMoved.
     */
    public void setMainObject(PositionArgs mainObject) {
        mainItem = mainObject;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    /**
     * Keeps the caller's rect object itself, so later changes to it take effect here.
     */
    public void setMenuBarRect(Rect menuBarRect) {
        this.menuBarRect = menuBarRect;
    }

    public void setOnSmartMenuClickListener(ItemChangeListener smartMenuClickListener) {
        this.smartMenuClickListener = smartMenuClickListener;
    }

    /**
     * Read when setItems builds the animation sets; columns built before this call fade no
     * overlay.
     */
    public void setOverlay(View overlay) {
        this.overlay = overlay;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
