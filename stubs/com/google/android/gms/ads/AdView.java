/*
 * Stand-in for the ad SDK's banner (Google's ad SDK is on no registry here): no ad service, it
 * shows a numbered placeholder for each ad it is asked to load.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

	private int _loads;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// Sets placeholder text at once, unlike the real AdView, which fetches an ad
		// asynchronously.
		setText("Ad " + ++_loads);
	}
}
