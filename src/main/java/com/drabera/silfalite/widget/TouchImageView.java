/*
 * Displays its drawable through a single Matrix, with currentZoom measured against the fitted size
 * that fitImage computes for zoom 1. The constructor creates the scale and gesture detectors and
 * installs its own touch listener through super, so the overridden setOnTouchListener only stores
 * the caller's listener. Zoom changes go through scaleImage, which clamps the zoom, scales around
 * a focus point and then corrects the translation; callers then apply the matrix with
 * setImageMatrix. A new drawable or a size change fits the image again and resets zoom to 1. The
 * content properties edit FrameLayout layout params so that size and margins can be animated.
 */
package com.drabera.silfalite.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom, drag, fling and double-tap zoom. With scale type MATRIX the image is
 * fitted into the view at zoom 1. Its size and position inside a FrameLayout can be animated
 * through the content* properties.
 */
public class TouchImageView extends ImageView {

    final Context context;
    final Matrix matrix = new Matrix();
    /**
     * Buffer reused by each fixTranslation call to read the matrix.
     */
    final float[] matrixValues = new float[9];
    TouchState state = TouchState.NONE;
    final ScaleGestureDetector scaleDetector;
    final GestureDetector gestureDetector;
    FlingRunnable fling;
    /**
     * Zero until the first onSizeChanged; fitImage does nothing until then.
     */
    int viewWidth, viewHeight;
    /**
     * Bounds on currentZoom, relative to the fitted size, so 3 means three times the size at zoom
     * 1.
     */
    float currentZoom = 1f, minScale = 1f, maxScale = 3f;
    OnTouchListener userTouchListener;
    MatrixChangeListener matrixChangeListener;
    GestureDetector.OnDoubleTapListener doubleTapListener;
    /** Size of the fitted image at zoom 1. */
    private float matchViewWidth, matchViewHeight;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        gestureDetector = new GestureDetector(context, new GestureListener(this));
        setScaleType(ScaleType.MATRIX);
        // Goes through super because the override below only stores the listener; calling it here
        // would leave TouchListener unregistered.
        super.setOnTouchListener(new TouchListener(this));
    }

    void setState(TouchState state) {
        this.state = state;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Only stored; the view's registered listener stays the one set in the constructor.
        userTouchListener = listener;
    }

    void postOnAnimationCompat(Runnable runnable) {
        postOnAnimation(runnable);
    }

    float getImageWidth() {
        // With a fitted width of 540 px, zoom 2 gives 1080 px.
        return matchViewWidth * currentZoom;
    }

    float getImageHeight() {
        return matchViewHeight * currentZoom;
    }

    /** A drag moves the image only along an axis where it is larger than the view. */
    float fixDragTranslation(float delta, float viewSize, float contentSize) {
        // Content of 300 px in a 500 px view gets a delta of 0, so that axis does not move.
        return contentSize <= viewSize ? 0 : delta;
    }

    /** Keeps the image over the view's edges, or centred where it is smaller than the view. */
    void fixTranslation() {
        matrix.getValues(matrixValues);
        float fixX = fixTranslation(matrixValues[Matrix.MTRANS_X], viewWidth, getImageWidth());
        float fixY = fixTranslation(matrixValues[Matrix.MTRANS_Y], viewHeight, getImageHeight());
        // The post-translate is skipped when neither axis needs a correction.
        if (fixX != 0 || fixY != 0) matrix.postTranslate(fixX, fixY);
    }

    private static float fixTranslation(float trans, float viewSize, float contentSize) {
        // Smaller content is centred: view 1000, content 600 and trans 100 give 200 - 100 = 100,
        // moving the left edge to 200.
        if (contentSize <= viewSize) return (viewSize - contentSize) / 2 - trans;
        if (trans > 0) return -trans;
        // Larger content must cover the view: with view 1000 and content 1600, trans 50 gives -50,
        // trans -700 gives 100 (the right edge meets the view's), and trans -300 gives 0.
        return trans < viewSize - contentSize ? viewSize - contentSize - trans : 0;
    }

    /**
     * Scales around the focus point within minScale..maxScale, or a quarter beyond them while
     * stretchImageToSuper is set.
     */
    void scaleImage(double deltaScale, float focusX, float focusY, boolean stretchImageToSuper) {
        // With the defaults and stretch on, the bounds become 0.75 and 3.75.
        float lower = stretchImageToSuper ? minScale * 0.75f : minScale;
        float upper = stretchImageToSuper ? maxScale * 1.25f : maxScale;
        float zoom = Math.max(lower, Math.min(upper, (float) (currentZoom * deltaScale)));
        // The matrix scale multiplies onto the current one, so it is the ratio to the old zoom:
        // clamped from 4.5 to 3.75 at a current zoom of 3 gives 1.25.
        float scale = zoom / currentZoom;
        currentZoom = zoom;
        matrix.postScale(scale, scale, focusX, focusY);
        // The matrix is not applied here; callers must call setImageMatrix afterwards.
        fixTranslation();
    }

    public boolean isZoomed() {
        // An exact comparison, so a zoom that was scaled back to about 1 still counts as zoomed
        // until fitImage sets exactly 1.
        return currentZoom != 1f;
    }

    public void resetZoom() {
        fitImage();
    }

    /** Fits the image into the view at zoom 1. */
    public void fitImage() {
        setScaleType(ScaleType.MATRIX);
        Drawable drawable = getDrawable();
        // Without a drawable, without an intrinsic size or before the view is sized, nothing
        // changes; onSizeChanged or a new drawable fits the image later.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0) return;
        // The smaller ratio makes the whole image fit: a 2000x1000 image in a 1080x1920 view gets
        // 0.54, so 1080x540, shifted down by (1920 - 540) / 2 = 690.
        float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(), (float) viewHeight / drawable.getIntrinsicHeight());
        matchViewWidth = drawable.getIntrinsicWidth() * scale;
        matchViewHeight = drawable.getIntrinsicHeight() * scale;
        currentZoom = 1f;
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - matchViewWidth) / 2, (viewHeight - matchViewHeight) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // matrix is null while the superclass constructor runs, because field initializers run
        // after it, so a drawable set from there is not fitted.
        if (matrix != null && getScaleType() == ScaleType.MATRIX) fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // A size change fits the image again, which resets any zoom to 1.
        if (getScaleType() == ScaleType.MATRIX) fitImage();
    }

    public int getContentWidth() {
        return getLayoutParams().width;
    }

    public void setContentWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
    }

    public int getContentHeight() {
        return getLayoutParams().height;
    }

    public void setContentHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    public int getContentX() {
        // Requires FrameLayout.LayoutParams; other params types fail the cast.
        return ((FrameLayout.LayoutParams) getLayoutParams()).leftMargin;
    }

    public void setContentX(int x) {
        ((FrameLayout.LayoutParams) getLayoutParams()).leftMargin = x;
        requestLayout();
    }

    public int getContentY() {
        return ((FrameLayout.LayoutParams) getLayoutParams()).topMargin;
    }

    public void setContentY(int y) {
        ((FrameLayout.LayoutParams) getLayoutParams()).topMargin = y;
        requestLayout();
    }

    /** The same as contentX, for the nineoldandroids animation. */
    public int getSupportContentX() {
        return getContentX();
    }

    public void setSupportContentX(int x) {
        setContentX(x);
    }

    public int getSupportContentY() {
        return getContentY();
    }

    public void setSupportContentY(int y) {
        setContentY(y);
    }
}
