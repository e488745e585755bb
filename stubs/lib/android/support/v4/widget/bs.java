package android.support.v4.widget;

/** Stand-in for the support library's SwipeRefreshLayout.OnRefreshListener (obfuscated name). */
public interface bs {

    /** onRefresh */
    void a();
}
