package com.drabera.silfalite.listener;

/**
 * Back handling and action dispatch of the pages in HomeActivity. The pages override one name of
 * each group, so every name is a default.
 */
public interface SelectionListener {
    default boolean isChecked() { return false; }

    default boolean onBackPressed() { return false; }

    default boolean isSelectionHandled() { return false; }

    default boolean isHandled() { return false; }

    default boolean isActive() { return false; }

    /** True when the page consumed Back. */
    default boolean handleBackPressed() {
        return isChecked() || onBackPressed() || isSelectionHandled() || isHandled() || isActive();
    }

    default void loadRequest(int action) {}

    default void handleLoadRequest(int action) {}

    default void onSelected(int action) {
        loadRequest(action);
        handleLoadRequest(action);
    }

    default void performAction(int action) { onSelected(action); }
}
