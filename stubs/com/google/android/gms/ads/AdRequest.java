// Stand-in for the ads SDK, which is not served here: a request and the extras it carries for each adapter.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
	private final Bundle networkExtras;

	private AdRequest(Bundle networkExtras) {
		this.networkExtras = networkExtras;
	}

	Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
		return networkExtras.getBundle(adapterClass.getName());
	}

	public static class Builder {
		private final Bundle networkExtras = new Bundle();

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
			networkExtras.putBundle(adapterClass.getName(), extras);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(networkExtras);
		}
	}
}
