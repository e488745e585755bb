/*
 * Keeps a keyword-filtered live stream open on a stored account while the service runs. The first
 * start command with a keyword and accountId builds a TwitterStreamManager, authenticates it with
 * the account's token and secret, adds connection and status listeners and filters by the keyword.
 * Later commands are ignored while a stream exists. A timer runs SearchStreamTimerTask every 5
 * seconds from creation, and release on destroy disconnects the stream, stops the timer and clears
 * SearchFragment.sStreamRunning.
 */
package com.drabera.silfalite.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drabera.silfalite.fragment.SearchFragment;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.object.TwitterStreamManager;

import java.util.Timer;
import java.util.TimerTask;

public class TwitterSearchStreamService extends Service {
	
	boolean running;
	final Intent streamIntent = new Intent("silfa:receiver:TwitterSearchStreamService:streaming");
	
	// Reference to stream.
	private TwitterStreamManager stream;
	
	private Timer timer = new Timer();
	
	int pollCount = 0;
	
	/**
	 * Built with this service at field initialisation, so it exists before onCreate schedules it.
	 */
	private TimerTask pollTask = new SearchStreamTimerTask(this);
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();	
		
		// Delay 0 and period 5000 ms: the task runs at once and then every 5 seconds on the
		// Timer's own thread.
		timer.scheduleAtFixedRate(pollTask, 0, 5000L);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		release();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the account is not found, stream stays null, so a later start command can try again.
		if(intent != null && intent.hasExtra("keyword") && intent.hasExtra("accountId")) {
			// Make sure the stream is not already opened for this service.
			if(stream == null) {
				// Get the extras.
				TwitterAccount acc = TwitterAccount.findByUserId(intent.getLongExtra("accountId", -1));
				String keyword = intent.getStringExtra("keyword");
				
				if(acc != null) {
					// Create the stream.
					stream = new TwitterStreamManager(this);
					// Create the listeners and start the stream.
					stream.authenticate(acc.token, acc.secret).addStatusListener(
						new SearchConnectionListener(this), new SearchStatusListener(this, acc)).filterByKeyword(keyword);
				}
			}
		}
		
		// The system will not recreate the service after killing it.
		return Service.START_NOT_STICKY;
	}
	
	private void release() {
		if(stream != null) {
			stream.disconnect();
			// Nulled so the guard in onStartCommand would admit a new stream.
			stream = null;
		}
		
		if(timer != null) {
			timer.cancel();
			timer.purge();
			
			// Nulled so a second call to release skips this block.
			timer = null;
		}
		
		SearchFragment.sStreamRunning = false;
	}

}
