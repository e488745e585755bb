/*
 * Callbacks for page scroll progress, page selection and scroll-state changes.
 */
package com.drabera.silfalite.widget;

public interface PageChangeListener
{
    void onPageScrolled(int position, float positionOffset);

    void onPageSelected(int position);

    void onPageStateChanged(int state);
}
