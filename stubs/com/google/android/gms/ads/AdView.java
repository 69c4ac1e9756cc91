// Stand-in for the ads SDK, which is not served here: a loaded ad is a plain placeholder that says
// whether the request asked for non-personalized ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;

public class AdView extends TextView {
	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		Bundle extras = adRequest.getNetworkExtrasBundle(AdMobAdapter.class);
		boolean nonPersonalized = extras != null && "1".equals(extras.getString("npa"));
		setText(nonPersonalized ? "Ad (non-personalized)" : "Ad (personalized)");
		if (adListener != null) {
			adListener.onAdLoaded();
		}
	}
}
