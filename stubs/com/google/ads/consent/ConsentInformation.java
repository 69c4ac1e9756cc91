// Stand-in for the ads consent SDK, which is not served here: the status is the one stored on this device,
// and the place is the region of the device's locale.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class ConsentInformation {
	private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR",
			"DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS",
			"LI", "NO");
	private static final String STATUS = "consent_status";
	private final Context context;
	private final SharedPreferences preferences;

	private ConsentInformation(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
	}

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation(context);
	}

	// Answers later on the main thread, as an answer from the network would come.
	public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (String publisherId : publisherIds) {
					if (publisherId.isEmpty()) {
						listener.onFailedToUpdateConsentInfo("Empty publisher id");
						return;
					}
				}
				listener.onConsentInfoUpdated(ConsentStatus.valueOf(preferences.getString(STATUS, ConsentStatus.UNKNOWN.name())));
			}
		});
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
		return country.isEmpty() || EEA.contains(country);
	}

	void setConsentStatus(ConsentStatus status) {
		preferences.edit().putString(STATUS, status.name()).apply();
	}
}
