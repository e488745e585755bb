/*
 * Bottom menu bar built from four stacked children: a hidden full-size overlay, a SmartMenuView
 * for submenus, a background strip, and a SmartMenuBar of main buttons. The last two are
 * menuItemSize tall and bottom-aligned. Item data lives in an ItemGroups, with positionItems for
 * main buttons and subItems per position. refresh pushes it into both views, while updateItem and
 * setSubMenuItems change single positions. Each main button is a ViewGroup whose child 0 is the
 * indicator ImageView and whose child 1 is a LinearLayout holding the ImageButton. Selection,
 * indicators and item data survive recreation through SavedState as serialized strings.
 */
package com.drabera.silfalite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabera.silfalite.R;
import com.drabera.silfalite.object.ItemGroups;
import com.drabera.silfalite.object.PositionArgs;
import com.drabera.silfalite.object.SerializationHelper;
import com.drabera.silfalite.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Menu bar with submenu
 */
public class MenuBar extends FrameLayout {


    /**
     * Starts empty, so refresh before setMenuInfo adds nothing. setMenuInfo replaces it by
     * reference.
     */
    private ItemGroups menuInfo = new ItemGroups();
    private FrameLayout overlay;
    private FrameLayout background;
    private SmartMenuBar menuItem;
    private SmartMenuView subMenuItem;
    private int menuItemSize = 0;
    private int subMenuSize = 0;
    private int marginBottom = 0;
    /**
     * Stays -1 until setSelected is first called.
     */
    private int currentPosition = -1;
    /**
     * Maps position to whether its indicator icon is shown; it is saved and restored with the view
     * state.
     */
    private HashMap<Integer, Boolean> indicatorMap = new HashMap<>();

    public MenuBar(Context context) {
        super(context);
        initViews(context, null);
    }

    public MenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }


    private void initViews(Context context, AttributeSet attrs) {
        setFocusable(true);

        overlay = new FrameLayout(context);
        background = new FrameLayout(context);
        menuItem = new SmartMenuBar(context);
        subMenuItem = new SmartMenuView(context);

        FrameLayout.LayoutParams subParams;
        FrameLayout.LayoutParams bgParams;
        FrameLayout.LayoutParams menuParams;

        // Without attrs, all three sizes stay 0, so the background and the main bar get zero
        // height and the background gets no drawable.
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.menubarStyle);

            menuItemSize = arr.getDimensionPixelSize(2, 0);
            subMenuSize = arr.getDimensionPixelSize(1, 0);
            marginBottom = arr.getDimensionPixelSize(3, 0);

            ViewUtils.setBackgroundCompat(background, arr.getDrawable(0));

            arr.recycle();
        }


        // Set overlay
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The overlay starts GONE and is later handed to subMenuItem.
        ViewUtils.setBackgroundCompat(overlay, ViewUtils.getDrawableCompat(context, R.drawable.slide_background));
        overlay.setVisibility(View.GONE);
        addView(overlay, overlayParams);


        // Add subMenuItem view
        subParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);


        subParams.gravity = Gravity.BOTTOM;

        subMenuItem.setButtonSize(subMenuSize);
        subMenuItem.setMarginBottom(marginBottom);
        subMenuItem.setExtraMarginBottom(menuItemSize);
        subMenuItem.setOverlay(overlay);
        addView(subMenuItem, subParams);

        // Set background view
        bgParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, menuItemSize);


        bgParams.gravity = Gravity.BOTTOM;

        addView(background, bgParams);

        // Add menuItem view
        menuParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, menuItemSize);

        menuParams.gravity = Gravity.BOTTOM;

        menuItem.setButtonSize(menuItemSize);


        menuItem.setSubMenuItem(subMenuItem);
        // Child order sets drawing order: overlay, submenu, background, then the main bar on top.
        addView(menuItem, menuParams);

    }


    /**
     * Returns this so the call can chain into refresh(), as onRestoreInstanceState does; the views
     * change only when refresh runs.
     */
    public MenuBar setMenuInfo(ItemGroups menuInfo) {
        this.menuInfo = menuInfo;

        return this;
    }

    /**
     * Nothing happens without main items. Submenus are pushed, with the main item count, only when
     * at least one exists, and this happens before the main buttons are added.
     */
    public void refresh() {

        HashMap<Integer, PositionArgs> positionItems = getMainInfo();
        if (!positionItems.isEmpty()) {

            HashMap<Integer, ArrayList<PositionArgs>> subItems = getSubMenuInfo();
            if (!subItems.isEmpty()) {
                subMenuItem.setAllItems(positionItems.size(), subItems);
            }

            menuItem.addMenuItems(positionItems);
        }

    }

    /**
     * ArrayList.remove(int) removes by index, so idToRemove must be a valid list index or
     * IndexOutOfBoundsException is thrown. itemToAdd is appended unless it is null or its type is
     * 10. If the position has no submenu list, setItems receives null.
     */
    public void updateItem(int position, int idToRemove, PositionArgs itemToAdd, PositionArgs mainItem) {
        ArrayList<PositionArgs> positionItems = menuInfo.subItems.get(position);
        if (positionItems != null) {
            positionItems.remove(idToRemove);
            if (itemToAdd != null && itemToAdd.type != 10) {
                positionItems.add(itemToAdd);
            }
        }

        menuInfo.positionItems.put(position, mainItem);
        subMenuItem.setItems(position, positionItems);
        menuItem.addMenuItem(position, mainItem);

    }

    public void setSubMenuItems(int position, ArrayList<PositionArgs> items) {
        menuInfo.subItems.put(position, items);
        subMenuItem.setItems(position, items);
    }


    /**
     * getChildAt returns null for an out-of-range position, which is then ignored. Hiding uses
     * INVISIBLE, so the icon keeps its space.
     */
    public void setItemIndicator(int position, boolean show) {
        ViewGroup menuButton = (ViewGroup) menuItem.getChildAt(position);
        if (menuButton != null) {
            ImageView iconView = (ImageView) menuButton.getChildAt(0);
            iconView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

            indicatorMap.put(position, show);
            this.requestLayout();
        }
    }


    /**
     * These getters lock on this but return the live maps and views, so callers share the same
     * objects.
     */
    public int getCurrentPosition() {
        synchronized (this) {

            return currentPosition;
        }
    }

    public HashMap<Integer, Boolean> getIndicator() {
        synchronized (this) {
            return indicatorMap;
        }
    }

    public HashMap<Integer, PositionArgs> getMainInfo() {
        synchronized (this) {

            return menuInfo.positionItems;
        }
    }


    public SmartMenuBar getMenuItem() {
        synchronized (this) {
            return menuItem;
        }
    }

    public HashMap<Integer, ArrayList<PositionArgs>> getSubMenuInfo() {
        synchronized (this) {
            return menuInfo.subItems;
        }
    }

    public SmartMenuView getSubMenuItem() {
        synchronized (this) {
            return subMenuItem;
        }
    }

    /**
     * Item data must be restored and refreshed first so the buttons exist before indicators and
     * selection are applied to them.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;

        super.onRestoreInstanceState(savedState.getSuperState());

        this.setMenuInfo(savedState.getMenuInfo()).refresh();
        this.setIndicator(savedState.getIndicator());
        this.setSelected(savedState.getCurrentPosition());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The current menuInfo and indicatorMap objects are handed to SavedState; they are
        // serialized only when written to a Parcel.
        return new SavedState(superState, currentPosition, menuInfo, indicatorMap);
    }

    /**
     * Positions missing from the map or mapped to false are hidden. The internal map is then
     * cleared and refilled rather than replaced.
     */
    public void setIndicator(HashMap<Integer, Boolean> indicatorMap) {
        for (int i = 0; i < menuItem.getChildCount(); i++) {
            ViewGroup menuButton = (ViewGroup) menuItem.getChildAt(i);
            ImageView iconView = (ImageView) menuButton.getChildAt(0);

            iconView.setVisibility((indicatorMap.get(i) != null && indicatorMap.get(i)) ? View.VISIBLE : View.INVISIBLE);

        }
        this.indicatorMap.clear();
        this.indicatorMap.putAll(indicatorMap);

        this.requestLayout();
    }

    /**
     * The caller's map is the output: it is emptied, then filled with the main bar's current tags.
     */
    public void setMainTags(HashMap<Integer, String> tags) {
        if (!tags.isEmpty()) {
            tags.clear();
        }

        HashMap<Integer, String> newTags = getMenuItem().getMainTags();


        tags.putAll(newTags);


    }

    public void setOnSmartMenuClickListener(ItemChangeListener listener) {
        menuItem.setOnSmartMenuClickListener(listener);
    }

    /**
     * Only the ImageButton at position is marked selected; a position outside the range deselects
     * all. The position is stored and passed on to the main bar.
     */
    public void setSelected(int position) {
        for (int i = 0; i < menuItem.getChildCount(); i++) {
            ViewGroup menuButton = (ViewGroup) menuItem.getChildAt(i);
            LinearLayout iconButtonLayout = (LinearLayout) menuButton.getChildAt(1);
            ImageButton iconButton = (ImageButton) iconButtonLayout.getChildAt(0);
            boolean selected = position == i;

            iconButton.setSelected(selected);

        }

        this.requestLayout();
        currentPosition = position;

        menuItem.setSelectedPosition(position);
    }


    /**
     * Parcel order is the super state, currentPosition as an int, then menuInfo and indicatorMap
     * as serialized strings; the Parcel constructor reads them in the same order.
     */
    public static class SavedState extends BaseSavedState {
        /**
         * Android uses CREATOR to rebuild the state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new SavedStateCreator();
        private ItemGroups menuInfo;
        private int currentPosition;
        private HashMap<Integer, Boolean> indicatorMap = new HashMap<>();

        public SavedState(Parcelable superState, int currentPosition,
                          ItemGroups menuInfo, HashMap<Integer, Boolean> indicatorMap) {
            super(superState);
            this.currentPosition = currentPosition;
            this.menuInfo = menuInfo;
            this.indicatorMap = indicatorMap;

        }

        public SavedState(Parcel in) {
            super(in);
            currentPosition = in.readInt();

            String menuInfoData = in.readString();
            menuInfo = (ItemGroups) SerializationHelper.deserialize(menuInfoData);

            menuInfoData = in.readString();

            indicatorMap = (HashMap<Integer, Boolean>) SerializationHelper.deserialize(menuInfoData);

        }

        public int getCurrentPosition() {
            return currentPosition;
        }

        public HashMap<Integer, Boolean> getIndicator() {
            return indicatorMap;
        }

        public ItemGroups getMenuInfo() {
            return menuInfo;
        }


        @Override

        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentPosition);
            out.writeString(SerializationHelper.serialize(menuInfo));
            out.writeString(SerializationHelper.serialize(indicatorMap));

        }


    }
}
