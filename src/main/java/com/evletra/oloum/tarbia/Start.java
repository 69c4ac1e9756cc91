/*
 * Builds a screen of question buttons from string resources, where tapping one opens a dialog with
 * the answer at the same index, and alongside this decides how to load a banner ad from the user's
 * ad-consent status. On creation the consent status is fetched, and that result picks between a
 * standard ad request, a non-personalized one, or showing a consent form whose close result makes
 * the same choice. The shared adRequest and form fields carry state between these callbacks. Back
 * presses ask for confirmation before closing, and the settings menu item can reopen the consent
 * form.
 */
package com.evletra.oloum.tarbia;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.net.MalformedURLException;
import java.net.URL;

public class Start extends AppCompatActivity {
	/**
	 * Read in parallel with the questions array, so answers[i] must be the answer to questions[i];
	 * a shorter array makes the matching tap fail on the index.
	 */
	private String [] answers;
	private Typeface typeface;
	private HorizontalScrollView banner;
	private AdView mAdView;
	/**
	 * Rebuilt by whichever consent branch runs, just before it is passed to loadAd.
	 */
	AdRequest adRequest;
	/**
	 * Assigned in BuildAndShowConsentForm before load is called, and read by ShowForm once the
	 * form reports it has loaded.
	 */
	ConsentForm form;
	private static final String TAG = "ConsentInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		
		typeface = Typeface.createFromAsset(getAssets(), "font.ttf");
		
		final String [] questions = getResources().getStringArray(R.array.questions);
		answers = getResources().getStringArray(R.array.answers);
		
		final LinearLayout ly = findViewById(R.id.ly);
		
		TextView example = findViewById(R.id.example);
		example.setTypeface(typeface);
		
		banner = findViewById(R.id.banner);
		mAdView = findViewById(R.id.adView);

		// The banner container is only made visible by the listener below, when an ad actually
		// loads.
		CollectConsent();

		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
				banner.setVisibility(View.VISIBLE);
			}
		});
		
		// One button per question, appended in order to the ly container.
		for(int i = 0; i < questions.length; i++) {
			Button btn = new Button(this);
			
			if(getResources().getBoolean(R.bool.show_numbers)) {
				// For example, with show_numbers true, the first question (i = 0) is labelled "1 -
				// " followed by its text.
				btn.setText((i + 1) + " - " + questions[i]);
			} 
			else {
				btn.setText(questions[i]);
			}
			
			// Setting Button Attributes
			btn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.button_text_color));
			btn.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.button_background));
			// getDimension already returns pixels, so the size is given in pixel units rather than
			// being scaled again as sp.
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.button_textsize));
			btn.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			btn.setTypeface(typeface);
			btn.setPadding((int) getResources().getDimension(R.dimen.btn_padding), 0, (int) getResources().getDimension(R.dimen.btn_padding), 0);
			
			LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			btnLP.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.btn_bottom));
			
			btn.setLayoutParams(btnLP);
			// The tag keeps this button's question index, which the click handler reads back to
			// pick the answer.
			btn.setTag(i);
			
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Skips opening a dialog while the activity is closing, since its window could
					// no longer be attached.
					if (!isFinishing()){
						final Dialog alert = new Dialog(Start.this);
						alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
						alert.setContentView(R.layout.window);
						
						TextView title = alert.findViewById(R.id.title);
						TextView content = alert.findViewById(R.id.msg);
						Button nextBtn = alert.findViewById(R.id.btn);
						
						title.setTypeface(typeface);
						content.setTypeface(typeface);
						nextBtn.setTypeface(typeface);
						
						title.setText(getResources().getString(R.string.answer));
						// The tag is converted back to an int to index answers; for example, the
						// third button has tag 2 and shows answers[2].
						content.setText(answers[Integer.valueOf(btn.getTag().toString())]);
						nextBtn.setText(getResources().getString(R.string.next));
						nextBtn.setOnClickListener(new OnClickListener() {
	
							@Override
							public void onClick(View v) {
								// The next button only dismisses the dialog; it does not move on
								// to another question.
								alert.cancel();
								
							}
						});
						
						alert.show();
					
					}
				}
			});
			
			ly.addView(btn);
		}
	}
	
	/**
	 * Replaces the default back action with a confirmation dialog, so the activity finishes only
	 * when yes is pressed.
	 */
	@Override
	public void onBackPressed() {
		if (!isFinishing()){
			final Dialog alert = new Dialog(this);
			alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alert.setContentView(R.layout.closing_dialog);
			// Not cancelable, so back presses and outside taps cannot dismiss it; only the two
			// buttons close it.
			alert.setCancelable(false);
			
			Button yes = alert.findViewById(R.id.yes);
			Button no = alert.findViewById(R.id.no);
			
			no.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alert.cancel();
				}
			});
			
			yes.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alert.cancel();
					finish();
				}
			});
			
			alert.show();
		}
	}
	/**
	 * Asks the consent library for the user's status for the publisher id in resources, then loads
	 * an ad or shows the consent form from the result.
	 */
	private void CollectConsent() {
		ConsentInformation consentInformation = ConsentInformation.getInstance(this);
		String[] publisherIds = {getResources().getString(R.string.publisher_id)};
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				Log.d(TAG, "onConsentInfoUpdated");
				// User's consent status successfully updated.
				switch (consentStatus) {
					// Stored consent for personalized ads: a plain request is built and the banner
					// is loaded.
					case PERSONALIZED:
						Log.d(TAG, "PERSONALIZED");
                        adRequest = new AdRequest.Builder().build();
                        // Initialize the Mobile Ads SDK.
                        MobileAds.initialize(Start.this, new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {


                            }
                        });


						mAdView.loadAd(adRequest);
						Log.d(TAG, "Showing PERSONALIZED Ads");
						break;
					// The "npa" extra set to "1" is passed to the AdMob adapter so the request is
					// for non-personalized ads.
					case NON_PERSONALIZED:
						Log.d(TAG, "NON_PERSONALIZED");
						Bundle extras = new Bundle();
						extras.putString("npa", "1");
                        adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                        MobileAds.initialize(Start.this, new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {


                            }
                        });
						mAdView.loadAd(adRequest);
						Log.d(TAG, "Showing NON PERSONALIZED Ads");
						break;
					// No recorded choice yet: the form is shown only when the request location is
					// in the EEA or unknown, and otherwise a standard request is loaded without
					// asking.
					case UNKNOWN:
						Log.d(TAG, "UNKNOWN");

						if (ConsentInformation.getInstance(Start.this).
								isRequestLocationInEeaOrUnknown()) {
							Log.d(TAG, "Request Location Is In Eea");
							BuildAndShowConsentForm();
						}
						else
						{
							Log.d(TAG, "Request Location Is Not In Eea");
                            adRequest = new AdRequest.Builder().build();
                            MobileAds.initialize(Start.this, new OnInitializationCompleteListener() {
                                @Override
                                public void onInitializationComplete(InitializationStatus initializationStatus) {


                                }
                            });
							mAdView.loadAd(adRequest);
							Log.d(TAG, "Showing PERSONALIZED Ads");
						}
						break;
				}
			}

			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
				Log.d(TAG, "onFailedToUpdateConsentInfo");
				Log.d(TAG, errorDescription);
				// User's consent status failed to update.
			}
		});
	}

	/**
	 * Creates a consent form offering both personalized and non-personalized options; it is shown
	 * from onConsentFormLoaded once load finishes.
	 */
	private void BuildAndShowConsentForm() {
		URL privacyURL = null;
		try {
			// If the policy URL string is malformed, the exception is only printed and privacyURL
			// stays null when the form is built.
			privacyURL = new URL(getResources().getString(R.string.privacy_policy_URL));
		} catch (MalformedURLException e) {
			e.printStackTrace();

		}
		form = new ConsentForm.Builder(Start.this, privacyURL)
				.withListener(new ConsentFormListener() {
					@Override
					public void onConsentFormLoaded()
					{
						// Consent form loaded successfully.
						Log.d(TAG, "onConsentFormLoaded");
						ShowForm();
					}

					@Override
					public void onConsentFormOpened()
					{
						// Consent form was displayed.
						Log.d(TAG, "onConsentFormOpened");
					}

					@Override
					public void onConsentFormClosed(
							ConsentStatus consentStatus, Boolean userPrefersAdFree) {
						Log.d(TAG, "onConsentFormClosed");
						Log.d(TAG, consentStatus.toString());
						// Mirrors the PERSONALIZED and NON_PERSONALIZED branches in
						// CollectConsent; any other status closing the form loads no ad.
						switch (consentStatus) {
							case PERSONALIZED:
                                adRequest = new AdRequest.Builder().build();
                                MobileAds.initialize(Start.this, new OnInitializationCompleteListener() {
                                    @Override
                                    public void onInitializationComplete(InitializationStatus initializationStatus) {


                                    }
                                });
								mAdView.loadAd(adRequest);
								Log.d(TAG, "Showing PERSONALIZED Ads");
								break;
							case NON_PERSONALIZED:

								Bundle extras = new Bundle();
								extras.putString("npa", "1");

								adRequest = new AdRequest.Builder()
										.addNetworkExtrasBundle(AdMobAdapter.class, extras)
										.build();
                                MobileAds.initialize(Start.this, new OnInitializationCompleteListener() {
                                    @Override
                                    public void onInitializationComplete(InitializationStatus initializationStatus) {


                                    }
                                });
								mAdView.loadAd(adRequest);
								Log.d(TAG, "Showing NON PERSONALIZED Ads");
								break;
						}
						// Consent form was closed.
					}

					@Override
					public void onConsentFormError(String errorDescription)
					{
						// Consent form error.
						Log.d(TAG, "onConsentFormError");
						Log.d(TAG, errorDescription);
					}
				})
				.withPersonalizedAdsOption()
				.withNonPersonalizedAdsOption()
				.build();

		// The form is shown only after this load completes, through the listener's
		// onConsentFormLoaded.
		form.load();
	}



	/**
	 * Shows the form built most recently, and does nothing if none has been built yet.
	 */
	private void ShowForm() {
		if (form != null)
			form.show();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The consent form is offered again only for EEA or unknown locations; elsewhere the
			// item does nothing, but it still counts as handled.
			if (ConsentInformation.getInstance(this).
					isRequestLocationInEeaOrUnknown()) {
				BuildAndShowConsentForm();
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
