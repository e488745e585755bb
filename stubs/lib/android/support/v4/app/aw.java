package android.support.v4.app;

import android.app.FragmentTransaction;

/**
 * Stand-in for the support library's FragmentTransaction (obfuscated name), wrapping the
 * framework's. Animations and transitions are left out: the framework inflates them as animators.
 */
public class aw {

    private final FragmentTransaction ft;

    // The support library runs a transaction's operations in order (a detach then an attach
    // recreates the view); the framework reorders them for apps targeting 26 and up.
    aw(FragmentTransaction ft) { this.ft = ft.setReorderingAllowed(false); }

    /** add without a container */
    public aw a(Fragment f, String tag) { ft.add(f, tag); return this; }

    /** add */
    public aw a(int containerId, Fragment f, String tag) { ft.add(containerId, f, tag); return this; }

    /** replace */
    public aw b(int containerId, Fragment f) { ft.replace(containerId, f); return this; }

    /** replace */
    public aw b(int containerId, Fragment f, String tag) { ft.replace(containerId, f, tag); return this; }

    /** remove */
    public aw a(Fragment f) { ft.remove(f); return this; }

    /** hide */
    public aw b(Fragment f) { ft.hide(f); return this; }

    /** show */
    public aw c(Fragment f) { ft.show(f); return this; }

    /** detach */
    public aw d(Fragment f) { ft.detach(f); return this; }

    /** attach */
    public aw e(Fragment f) { ft.attach(f); return this; }

    /** setCustomAnimations */
    public aw a(int enter, int exit) { return this; }

    /** setTransition */
    public aw a(int transit) { return this; }

    /** addToBackStack */
    public aw a(String name) { ft.addToBackStack(name); return this; }

    /** commit */
    public int b() { return ft.commit(); }

    /** commitAllowingStateLoss */
    public int c() { return ft.commitAllowingStateLoss(); }
}
