package com.drabera.silfalite.listener;

/**
 * Phases of the photo viewer's zoom animation.
 */
public interface LifecycleListener {
    void onEnterAnimationStart();

    /** The zoom-in has ended. */
    void onIdle();

    void onExitAnimationStart();

    /** The zoom-out has ended, or the viewer closes without animation. */
    void onExitAnimationEnd();

    /** The photo is shown without the zoom-in animation. */
    void onEnterWithoutAnimation();
}
