/*
 * Shows one image full screen and, when asked, zooms it in from the rectangle it held on the
 * previous screen and back out on exit. newInstance packs the source rectangle and flags into
 * arguments, onCreateView unpacks them and wires the tap and long-press listeners, and
 * onViewCreated starts either a LoadImageTask for animated entry or a direct Picasso load into
 * ImageLoadTarget. Entry, or PreDrawListener on the plain path, fills offsetX, offsetY and
 * contentRect, which the exit animations replay backwards, so exit depends on one of them having
 * run. Each stage is reported to the host when it implements LifecycleListener.
 */
package com.drabera.silfalite.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.a.t;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.drabera.silfalite.R;
import com.drabera.silfalite.listener.LifecycleListener;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.DebugLog;
import com.drabera.silfalite.util.ViewUtils;
import com.drabera.silfalite.widget.TouchImageView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Fields are package-private so the listeners and tasks in this package can read and write them
 * directly.
 */
public class ImageZoomFragment extends Fragment {
	TouchImageView imageView;
	ProgressBar progressBar;
	LifecycleListener listener;
	
	/**
	 * expandedUrl is the link offered for sharing and tweeting; mediaUrl is the image that is
	 * actually downloaded.
	 */
	String expandedUrl = null;
	String mediaUrl;
	/**
	 * Zoom animations run only while this is true; HideProgressRunnable clears it when the load
	 * outlasts 200 ms, which also stops LoadImageTask from zooming in and the tap from zooming
	 * out.
	 */
	boolean imageZoom;
	/**
	 * Set when the current orientation differs from initialOrientation; exit then skips animation
	 * because offsetX, offsetY and contentRect were measured in the old orientation.
	 */
	boolean orientationChanged;
	boolean imageLoaded;
	
	/**
	 * Seeded from isAnimation and kept across saved instance state; LoadImageTask zooms in only
	 * while it is true and clears it after any successful load.
	 */
	boolean firstLayout;
	private boolean animateEntry;
	
	/**
	 * Stays -1 until onCreateView reads it from the arguments.
	 */
	long accountId = -1;
	
	/**
	 * Source rectangle of the image on the previous screen, compared against getLocationOnScreen;
	 * all four stay 0 when newInstance was called without isImageZoom.
	 */
	int preDrawTop           = 0;
	int preDrawLeft          = 0;
	private int preDrawWidth  = 0;
	private int preDrawHeight = 0;
	
	/**
	 * Source position relative to the image view: where the zoom-in starts and the zoom-out ends.
	 */
	int  offsetX             = 0;
	int  offsetY             = 0;
	
	private int initialOrientation = -1;
	
	/**
	 * contentRect holds {width, height, x, y} of the image fitted and centred below the status
	 * bar, the zoom-in target and the zoom-out start.
	 */
	int   statusBarHeight = 0;
	int[] screenSize      = new int[2];
	int[] contentRect     = new int[4];
	
	private LoadImageTask loadTask;
	
	/**
	 * Runs progressRunnable 200 ms after an animated load starts unless LoadImageTask removes it
	 * first.
	 */
	Handler  handler         = new Handler();
	Runnable progressRunnable = new HideProgressRunnable(ImageZoomFragment.this);
	
	/**
	 * Kept in a field because Picasso holds a Target only weakly, so an unreferenced one could be
	 * collected before the load returns.
	 */
	Target loadTarget = new ImageLoadTarget(ImageZoomFragment.this);
	
	/**
	 * Replaced on each save choice and null until the first one.
	 */
	Handler  delayHandler    = null;
	Runnable saveImageRunnable = new SaveImageRunnable(ImageZoomFragment.this);

	/**
	 * preDraw must contain all four keys when isImageZoom is true, because each Integer is unboxed
	 * for putInt and a missing key throws NullPointerException. isFirstLayout starts equal to
	 * isAnimation.
	 */
	public static ImageZoomFragment newInstance(long accountId, String expandedUrl, String mediaUrl, int position, Map<String, Integer> preDraw, boolean isAnimation, boolean isImageZoom) {

		ImageZoomFragment fragment = new ImageZoomFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("accountId", accountId);
		bundle.putString("expandedUrl", expandedUrl);
		bundle.putString("mediaUrl", mediaUrl);
		bundle.putInt("position", position);
		if (isImageZoom) {
			bundle.putInt("preDrawTop", preDraw.get("preDrawTop"));
			bundle.putInt("preDrawLeft", preDraw.get("preDrawLeft"));
			bundle.putInt("preDrawWidth", preDraw.get("preDrawWidth"));
			bundle.putInt("preDrawHeight", preDraw.get("preDrawHeight"));
		}
		bundle.putBoolean("isImageZoom", isImageZoom);
		bundle.putBoolean("isAnimation", isAnimation);
		
		bundle.putBoolean("isFirstLayout", isAnimation);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	
	/**
	 * Sets the bitmap at once and leaves geometry to a one-shot PreDrawListener, which receives
	 * the fitted size so a later exit has a target rectangle.
	 */
	void showImage(Bitmap loadedImage) {
		int[] size = scaleBitmapSize(loadedImage, loadedImage.getWidth(), loadedImage.getHeight());
		ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
		imageView.setImageBitmap(loadedImage);
		
		viewTreeObserver.addOnPreDrawListener(new PreDrawListener(ImageZoomFragment.this, size));
	}
	
	
	/**
	 * Fits the bitmap inside the screen minus the status bar, keeping its aspect ratio by taking
	 * the smaller scale factor. Example: screen 1080x1920, status bar 60 and bitmap 2160x1000 give
	 * scaleWidth 0.5 and scaleHeight 1.86, so scale 0.5 and a 1080x500 result.
	 */
	private int[] scaleBitmapSize(Bitmap bitmapToScale, int width, int height) {
		
		float scaleWidth;
		float scaleHeight;
		
		scaleWidth = ((float) screenSize[0] / width);
		scaleHeight = ((float) (screenSize[1] - statusBarHeight) / height);
		float scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
		
		int[] size = new int[2];
		Matrix matrix = new Matrix();
		
		matrix.postScale(scale, scale);
		
		// A zero dimension returns {0, 0}; the scaled copy is made only to read its size, and on
		// OutOfMemoryError the unscaled size is returned instead.
		if (width > 0 && height > 0) {
			WeakReference<Bitmap> bitmapReference = null;
			try {
				bitmapReference = new WeakReference<Bitmap>(Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix, true));
				size[0] = bitmapReference.get().getWidth();
				size[1] = bitmapReference.get().getHeight();
				
			} catch (OutOfMemoryError err) {
				DebugLog.logError("Memory Error -> " + err.getMessage());
				
				size[0] = width;
				size[1] = height;
			} finally {
				if (bitmapReference != null) {
					bitmapReference.clear();
				}
			}
		}
		return size;
	}
	
	
	/**
	 * Nineoldandroids counterpart of animateIn with the same rectangles, animating supportContentX
	 * and supportContentY instead and without a hardware layer.
	 */
	@TargetApi (11)
	void animateInCompat(Bitmap loadedImage) {
		AnimatorSet animatorSet = new AnimatorSet();
		
		int[] location = new int[2];
		
		int[] size = scaleBitmapSize(loadedImage, loadedImage.getWidth(), loadedImage.getHeight());
		imageView.getLocationOnScreen(location);
		
		// Example: preDrawLeft 40 with the view at x 0 gives offsetX 40, so the image starts over
		// its old position.
		offsetX = preDrawLeft - location[0];
		offsetY = preDrawTop - location[1];
		
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(loadedImage);
		imageView.setVisibility(View.VISIBLE);
		
		imageView.setContentWidth(preDrawWidth);
		imageView.setContentHeight(preDrawHeight);
		
		imageView.setSupportContentX(offsetX);
		imageView.setSupportContentY(offsetY);
		
		// Centres the fitted size below the status bar: screen 1080x1920, status bar 60 and size
		// 1080x500 give x 0 and y (1920 - 500 - 60) / 2 = 680.
		contentRect = new int[]{size[0], size[1], (screenSize[0] - size[0]) / 2, (screenSize[1] - size[1] - statusBarHeight) / 2};
		
		animatorSet.playTogether(ObjectAnimator.ofInt(imageView, "contentWidth", new int[]{contentRect[0]}),
				ObjectAnimator.ofInt(imageView, "contentHeight", new int[]{contentRect[1]}),
				ObjectAnimator.ofInt(imageView, "supportContentX", new int[]{contentRect[2]}),
				ObjectAnimator.ofInt(imageView, "supportContentY", new int[]{contentRect[3]}));
		
		animatorSet.setDuration(300);
		animatorSet.setInterpolator(new AnticipateOvershootInterpolator(1.5f));
		animatorSet.addListener(new ZoomInCompatListener(ImageZoomFragment.this));
		animatorSet.start();
	}
	
	
	/**
	 * Moves the image from the source rectangle to the fitted, centred one over 300 ms, storing
	 * offsets and contentRect in fields so animateOut can play the same path backwards.
	 */
	@TargetApi (21)
	void animateIn(Bitmap loadedImage) {
		android.animation.AnimatorSet animatorSet = new android.animation.AnimatorSet();
		
		final int[] size = scaleBitmapSize(loadedImage, loadedImage.getWidth(), loadedImage.getHeight());
		
		int[] location = new int[2];
		
		imageView.getLocationOnScreen(location);
		
		offsetX = preDrawLeft - location[0];
		offsetY = preDrawTop - location[1];
		
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(loadedImage);
		imageView.setVisibility(View.VISIBLE);
		
		imageView.setContentWidth(preDrawWidth);
		imageView.setContentHeight(preDrawHeight);
		
		imageView.setContentX(offsetX);
		imageView.setContentY(offsetY);
		
		// The hardware layer lasts for the animation only; ZoomInListener sets it back to none on
		// end.
		imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		
		contentRect = new int[]{size[0], size[1], (screenSize[0] - size[0]) / 2, (screenSize[1] - size[1] - statusBarHeight) / 2};
		
		animatorSet.playTogether(android.animation.ObjectAnimator.ofInt(imageView, "contentWidth", new int[]{contentRect[0]}),
				android.animation.ObjectAnimator.ofInt(imageView, "contentHeight", new int[]{contentRect[1]}),
				android.animation.ObjectAnimator.ofInt(imageView, "contentX", new int[]{contentRect[2]}),
				android.animation.ObjectAnimator.ofInt(imageView, "contentY", new int[]{contentRect[3]}));
		
		animatorSet.setDuration(300);
		
		animatorSet.setInterpolator(new AnticipateOvershootInterpolator(1.5f));
		animatorSet.addListener(new ZoomInListener(ImageZoomFragment.this));
		animatorSet.start();
		
	}


	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View root = inflater.inflate(R.layout.fragment_image_zoom, container, false);
		
		Bundle bundle = getArguments();
		
		if (bundle != null) {
			accountId = bundle.getLong("accountId");
			expandedUrl = bundle.getString("expandedUrl");
			mediaUrl = bundle.getString("mediaUrl");
			
			preDrawTop = bundle.getInt("preDrawTop");
			preDrawLeft = bundle.getInt("preDrawLeft");
			preDrawWidth = bundle.getInt("preDrawWidth");
			preDrawHeight = bundle.getInt("preDrawHeight");
			imageZoom = bundle.getBoolean("isImageZoom");
			firstLayout = bundle.getBoolean("isFirstLayout");
			animateEntry = bundle.getBoolean("isAnimation");
		}
		// Saved state overrides the arguments so a recreated fragment does not replay the zoom-in.
		if(savedInstanceState != null){
			firstLayout = savedInstanceState.getBoolean("isFirstLayout");
		}
		
		screenSize = ViewUtils.getScreenSize(l());
		statusBarHeight = ViewUtils.getStatusBarHeight(l());
		
		// Baseline for onConfigurationChanged to tell whether the device has turned away from the
		// starting orientation.
		initialOrientation = getResources().getConfiguration().orientation;
		
		imageView = (TouchImageView) root.findViewById(R.id.iv_image_zoom);
		progressBar = (ProgressBar) root.findViewById(R.id.pb_loading);
		
		imageView.setClickable(true);
		
		imageView.setOnClickListener(new ImageClickListener(ImageZoomFragment.this));
		
		imageView.setOnLongClickListener(new ImageLongClickListener(ImageZoomFragment.this));
		
		return root;
	}
	
	
	/**
	 * Plays the entry backwards: resets the view's zoom, snaps it to contentRect and animates back
	 * to the source size and offsets. If orientation changed, zoom is off or the view reports
	 * isZoomed, it skips the animation and reports exit end straight away.
	 */
	@TargetApi (11)
	public void animateOutCompat() {
		if (!orientationChanged && imageZoom && !imageView.isZoomed()) {
			AnimatorSet animatorSet = new AnimatorSet();
			imageView.resetZoom();
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setContentWidth(contentRect[0]);
			imageView.setContentHeight(contentRect[1]);
			
			imageView.setSupportContentX(contentRect[2]);
			imageView.setSupportContentY(contentRect[3]);
			
			animatorSet.playTogether(ObjectAnimator.ofInt(imageView, "contentWidth", new int[]{preDrawWidth}),
					ObjectAnimator.ofInt(imageView, "contentHeight", new int[]{preDrawHeight}),
					ObjectAnimator.ofInt(imageView, "supportContentX", new int[]{offsetX}),
					ObjectAnimator.ofInt(imageView, "supportContentY", new int[]{offsetY}));
			
			animatorSet.setDuration(300);
			animatorSet.setInterpolator(new AnticipateOvershootInterpolator(1.5f));
			animatorSet.addListener(new ZoomOutCompatListener(ImageZoomFragment.this));
			animatorSet.start();
		} else {
			if (listener != null) {
				listener.onExitAnimationEnd();
			}
		}
	}
	
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		// A host that does not implement LifecycleListener leaves listener null, and every use
		// checks for null first.
		listener = context instanceof LifecycleListener ? (LifecycleListener) context : null;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Three paths: animated zoom loads through LoadImageTask with a 200 ms fallback,
		// non-animated zoom loads straight into loadTarget, and no zoom reports entry without
		// animation before loading into loadTarget.
		if (imageZoom) {
			if (animateEntry) {
				handler.postDelayed(progressRunnable, 200);
				loadTask = new LoadImageTask(ImageZoomFragment.this);
				// When AppUtils.isHoneycomb() is true the task runs on the shared thread pool
				// rather than the default executor.
				if (AppUtils.isHoneycomb()) {
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					loadTask.execute();
				}
			} else {
				// RGB_565 stores two bytes per pixel instead of four, halving the memory of the
				// decoded image.
				Picasso.with(l()).load(mediaUrl).config(Bitmap.Config.RGB_565).into(loadTarget);
			}
			
			
		} else {
			if (listener != null) {
				listener.onEnterWithoutAnimation();
			}
			
			Picasso.with(l()).load(mediaUrl).config(Bitmap.Config.RGB_565).into(loadTarget);
		}
	}
	
	
	/**
	 * Framework-animator exit mirroring animateIn; the hardware layer enabled here is removed by
	 * ZoomOutListener.
	 */
	@TargetApi (21)
	public void animateOut() {
		if (!orientationChanged && imageZoom && !imageView.isZoomed()) {
			android.animation.AnimatorSet animatorSet = new android.animation.AnimatorSet();
			imageView.resetZoom();
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setContentWidth(contentRect[0]);
			imageView.setContentHeight(contentRect[1]);
			imageView.setContentX(contentRect[2]);
			imageView.setContentY(contentRect[3]);
			imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			
			animatorSet.playTogether(android.animation.ObjectAnimator.ofInt(imageView, "contentWidth", new int[]{preDrawWidth}),
					android.animation.ObjectAnimator.ofInt(imageView, "contentHeight", new int[]{preDrawHeight}),
					android.animation.ObjectAnimator.ofInt(imageView, "contentX", new int[]{offsetX}),
					android.animation.ObjectAnimator.ofInt(imageView, "contentY", new int[]{offsetY}));
			
			animatorSet.setDuration(300);
			animatorSet.setInterpolator(new AnticipateOvershootInterpolator(1.5f));
			animatorSet.addListener(new ZoomOutListener(ImageZoomFragment.this));
			animatorSet.start();
		} else {
			if (listener != null) {
				listener.onExitAnimationEnd();
			}
		}
	}
	
	
	public boolean isImageLoaded() {
		return imageLoaded;
	}



	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only firstLayout survives recreation; everything else is re-read from the arguments or
		// recomputed.
		outState.putBoolean("isFirstLayout", firstLayout);
	}


	// When switch orientation.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Comparing with initialOrientation rather than the previous value means turning back to
		// the start clears the flag again.
		screenSize = ViewUtils.getScreenSize(l());
		orientationChanged = newConfig.orientation != initialOrientation;
	}
	
	
	@Override
	public void v() {
		super.v();
		// cancel(true) interrupts the background fetch, and a cancelled AsyncTask skips
		// onPostExecute, so onBitmapLoaded does not run unless it already had.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if(delayHandler != null){
			delayHandler.removeCallbacks(saveImageRunnable);
		}
	}
	
	
	final void showOptionsDialog() {
		
		final t builder = new t(getContext());
		
		// Item order must match the which indices OptionsDialogListener switches on: 0 save, 1
		// share link, 2 tweet.
		CharSequence[] items = new CharSequence[]{getString(R.string.save_image),
				getString(R.string.share_url_pic), getString(R.string.share_tweet)};
		
		builder.a(items, new OptionsDialogListener(ImageZoomFragment.this));
		builder.b().show();
	}
	
	
}
