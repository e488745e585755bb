/*
 * Subclasses the framework Fragment and forwards each lifecycle callback, after the framework's
 * own, to an empty hook the app can override; onCreateView instead returns the hook's view alone.
 * The final accessors call framework methods directly.
 */
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment. It is a framework Fragment whose callbacks hand on
 * to the one-letter hooks the app overrides; the one-letter accessors name framework members.
 */
public class Fragment extends android.app.Fragment {

    @Override
    public void onAttach(Context context) { super.onAttach(context); a(context); }

    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); a(savedInstanceState); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) { super.onViewCreated(view, savedInstanceState); a(view, savedInstanceState); }

    @Override
    public void onResume() { super.onResume(); u(); }

    @Override
    public void onPause() { super.onPause(); v(); }

    @Override
    public void onDestroyView() { super.onDestroyView(); g(); }

    @Override
    public void onHiddenChanged(boolean hidden) { super.onHiddenChanged(hidden); c(hidden); }

    @Override
    public void onSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); e(outState); }

    public void a(Context context) {}

    public void a(Bundle savedInstanceState) {}

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }

    public void a(View view, Bundle savedInstanceState) {}

    public void u() {}

    public void v() {}

    public void g() {}

    public void c(boolean hidden) {}

    public void e(Bundle outState) {}

    public final FragmentActivity l() { return (FragmentActivity) getActivity(); }

    public final ai n() { return new ai(getFragmentManager()); }

    public final ai o() { return new ai(getChildFragmentManager()); }

    public final View t() { return getView(); }

    public final String a(int resId) { return getString(resId); }

    public final void g(Bundle args) { setArguments(args); }

    public final void d(boolean hasMenu) { setHasOptionsMenu(hasMenu); }

    public final void a(Intent intent) { startActivity(intent); }

    public final void a(View view) { registerForContextMenu(view); }
}
