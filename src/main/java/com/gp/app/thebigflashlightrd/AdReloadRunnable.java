/*
 * Builds a new ad request and loads it into the activity's banner; AdReloadTask posts it to the UI
 * thread.
 */
package com.gp.app.thebigflashlightrd;

import com.google.android.gms.ads.AdRequest;

class AdReloadRunnable implements Runnable {

	final AdReloadTask task;
	
	AdReloadRunnable(AdReloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// fetch new ads
		MainActivity.getAdView(task.activity).loadAd(new AdRequest.Builder().build());
	}

}
