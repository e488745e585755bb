/*
 * Full-screen photo pager for one status. onCreate reads a params bundle, loads the status,
 * deserializes its entities into the photo list and sets up a ViewPager of zoom fragments with a
 * replaced scroller. The LifecycleListener callbacks drive a dark overlay whose drawable alpha
 * fades in over 200 ms on entry and out over 300 ms on exit. From Honeycomb on this uses framework
 * animators, and before that the nineoldandroids ones. Back either starts the current fragment's
 * exit animation or finishes at once.
 */
package com.drabera.silfalite.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.drabera.silfalite.R;
import com.drabera.silfalite.fragment.ImageZoomFragment;
import com.drabera.silfalite.listener.LifecycleListener;
import com.drabera.silfalite.model.TwitterStatus;
import com.drabera.silfalite.object.ResultLists;
import com.drabera.silfalite.object.SerializationHelper;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.ViewUtils;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class TwitterPhotoActivity extends android.support.v7.a.u implements LifecycleListener{
	private ViewPager viewPager;
	private PhotoPagerAdapter pagerAdapter;
	private View overlayView;
	private ColorDrawable backgroundDrawable;
	/**
	 * Set true in onCreate and cleared when the enter animation starts or is skipped.
	 */
	boolean animating;
	/**
	 * Chooses the closing transition in onExitAnimationEnd; it is read from params with a default
	 * of true.
	 */
	boolean isImageZoom;
	long accountId = -1L;
	int position = 0;
	ArrayList<Map<String, Object>> photoList;
	ArrayList<Map<String, Integer>> preDrawInfos;
	
	@Override
	public void finish(){
		super.finish();
		// Suppresses the default window transition so only the animations started here are shown.
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void onEnterAnimationStart(){
		overlayView.setVisibility(View.VISIBLE);

		if(AppUtils.isHoneycomb()){
			ObjectAnimator alpha = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, 255);
	        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
	        alpha.setDuration(200);
	        alpha.start();
		} else{
			com.nineoldandroids.animation.ObjectAnimator alpha = 
					com.nineoldandroids.animation.ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, 255);
	        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
	        alpha.setDuration(200);
	        alpha.start();
		}
        // Cleared as soon as the fade is started, not when it ends.
        animating = false;
	}
	
	@Override
	public void onIdle(){
		
	}
	
	@Override
	public void onExitAnimationStart(){
		if(AppUtils.isHoneycomb()){
			ObjectAnimator alpha = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 255, 0);
	        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
	        alpha.setDuration(300);
	        alpha.start();
		} else{
			com.nineoldandroids.animation.ObjectAnimator alpha = 
					com.nineoldandroids.animation.ObjectAnimator.ofInt(backgroundDrawable, "alpha", 255, 0);
	        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
	        alpha.setDuration(300);
	        alpha.start();
		}
	}
	
	@Override
	public void onExitAnimationEnd(){
		finish();
		// Called after finish, so it replaces the (0, 0) pair set there: the grid slide-up exit
		// plays only when isImageZoom is false.
		overridePendingTransition(0, (!isImageZoom) ? R.anim.new_core_slideup_exit_grid : 0);
	}
	
	@Override
	public void onBackPressed(){
		final ImageZoomFragment frag = pagerAdapter.findFragment(viewPager.getCurrentItem());
		
		// Without a loaded image there is nothing to animate back, so the activity simply closes.
		if(frag != null && frag.isImageLoaded()){
			if(AppUtils.isHoneycomb()){
				frag.animateOut();				
			} else{
				frag.animateOutCompat();
			}
		} else{
			this.finish();
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setLocale(this, new SettingsPrefs(this).getSystemLanguage());
		setContentView(R.layout.activity_pager);
		
		animating = true;
		overlayView = findViewById(R.id.container_overlay);
		backgroundDrawable = new ColorDrawable(Color.parseColor("#CC000000"));
		ViewUtils.setBackgroundCompat(overlayView, backgroundDrawable);
		if(AppUtils.isHoneycomb()){
			// The view itself is kept fully opaque; the visible fade comes only from the
			// drawable's alpha.
			overlayView.setAlpha(1.0f);	
		} else{
			ViewHelper.setAlpha(overlayView, 1.0f);
		}

		
		final Intent intent = this.getIntent();
		
		// Without a params extra nothing is loaded and the pager is left without an adapter.
		if(intent != null && intent.hasExtra("params")){
			final Bundle params = intent.getBundleExtra("params");
			this.accountId = params.getLong("accountId");
			this.position = params.getInt("position");
			this.isImageZoom = params.getBoolean("isImageZoom", true);
			this.preDrawInfos = (ArrayList<Map<String, Integer>>) params.getSerializable("preDrawInfo");
			
			final TwitterStatus data = TwitterStatus.getByUniqueId(params.getLong("accountId", -1L), params.getLong("statusId"));
			
			// A missing status, or one without entities, closes the activity at once.
			if(data != null && data.entities != null){
				final ResultLists results = (ResultLists) SerializationHelper.deserialize(data.entities);
				this.photoList = results.accounts;
				pagerAdapter = new PhotoPagerAdapter(this, f());
				viewPager = (ViewPager) findViewById(R.id.container_pager);
				viewPager.setAdapter(pagerAdapter);
				viewPager.setCurrentItem(this.position);
				
				// Swap the pager's internal scroller for a custom one used on page transitions
				try {
				    Field mScroller;
				    mScroller = ViewPager.class.getDeclaredField("m");
				    mScroller.setAccessible(true);
				    PhotoScroller scroller = new PhotoScroller(this, this, new DecelerateInterpolator(4));
				    mScroller.set(viewPager, scroller);
				} catch (NoSuchFieldException e) {
				    // If the field lookup or write fails, the pager keeps its own scroller and the
				    // trace is only printed.
				    e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				
				// Neighbouring pages are separated by a 40-pixel gap while swiping.
				viewPager.setPageMargin(40);
			} else{
				this.finish();
			}
		}
	}
	
	@Override
	public void onEnterWithoutAnimation(){
		overlayView.setVisibility(View.VISIBLE);
		animating = false;
	}
}
