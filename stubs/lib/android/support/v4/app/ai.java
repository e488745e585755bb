package android.support.v4.app;

import android.app.FragmentManager;

/** Stand-in for the support library's FragmentManager (obfuscated name), wrapping the framework's. */
public class ai {

    final FragmentManager fm;

    ai(FragmentManager fm) { this.fm = fm; }

    /** beginTransaction */
    public aw a() { return new aw(fm.beginTransaction()); }

    /** findFragmentByTag */
    public Fragment a(String tag) { return (Fragment) fm.findFragmentByTag(tag); }

    /** popBackStack */
    public void b() { fm.popBackStack(); }
}
