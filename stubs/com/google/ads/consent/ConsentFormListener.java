// Stand-in for the ads consent SDK, which is not served here.
package com.google.ads.consent;

public interface ConsentFormListener {
	void onConsentFormLoaded();

	void onConsentFormOpened();

	void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

	void onConsentFormError(String errorDescription);
}
