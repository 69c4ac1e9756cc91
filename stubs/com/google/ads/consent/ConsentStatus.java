// Stand-in for the ads consent SDK, which is not served here.
package com.google.ads.consent;

public enum ConsentStatus {
	UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
