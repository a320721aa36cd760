/*
 * Periodic timer job that triggers a banner ad reload for its activity.
 */
package com.gp.app.thebigflashlightrd;

import java.util.TimerTask;

class AdReloadTask extends TimerTask {

	final MainActivity activity;
	
	AdReloadTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Timer runs this off the UI thread, so the ad load is posted to the UI thread.
		activity.runOnUiThread(new AdReloadRunnable(this));
	}
}
