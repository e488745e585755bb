package com.drabera.silfalite.listener;

import android.os.Bundle;

/**
 * The host's result bus: fragments and adapters send it requests as a code or fragment tag plus a
 * Bundle. The default methods are the other names callers use for the same four requests.
 */
public interface BundleResultListener {
    /** Account, user, list and search actions. */
    void onCompleted(int requestCode, Bundle bundle);

    /** Tweet actions: compose, reply, retweet, favorite. */
    void onProgress(int requestCode, Bundle bundle);

    /** Viewer requests: photo, video, YouTube, link. */
    void onError(int requestCode, Bundle bundle);

    /** Opens the page named by a silfa:fragment:* tag. */
    void onNamedResult(String fragmentTag, Bundle bundle);

    default void openViewer(int requestCode, Bundle bundle) { onError(requestCode, bundle); }

    default void c(int requestCode, Bundle bundle) { onError(requestCode, bundle); }

    default void openFragment(String fragmentTag, Bundle bundle) { onNamedResult(fragmentTag, bundle); }

    default void a(String fragmentTag, Bundle bundle) { onNamedResult(fragmentTag, bundle); }

    default void onStatusAction(int requestCode, Bundle bundle) { onProgress(requestCode, bundle); }

    default void onLoadRequested(int requestCode, Bundle bundle) { onCompleted(requestCode, bundle); }
}
