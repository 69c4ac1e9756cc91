/*
 * Checks how Start handles ad consent. With a German locale, a consent dialog must appear before
 * any ad is shown, and the button pressed decides whether the ad is non-personalized. That choice
 * must carry over to a later launch, which shows the same ad and no new dialog. With the default
 * locale, the ad must load at once and no dialog may appear.
 */
package com.evletra.oloum.tarbia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
	// The banner's ad, or null while the banner stays hidden.
	private static String shownAd(Start start) {
		if (start.findViewById(R.id.banner).getVisibility() != View.VISIBLE) {
			return null;
		}
		return ((TextView) start.findViewById(R.id.adView)).getText().toString();
	}

	/**
	 * Expects the banner to stay hidden while the form waits. It then clicks the given button of
	 * the latest dialog and drains the main looper so the work queued by the click finishes before
	 * the banner is read.
	 */
	private static String choose(Start start, int button) {
		assertEquals(null, shownAd(start));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shownAd(start);
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void inTheEeaTheFormAsksAndTheChoiceIsKept() {
		assertEquals("Ad (non-personalized)", choose(StartTest.launch(), AlertDialog.BUTTON_NEGATIVE));
		// Counts the dialogs shown so far; the second launch must add none, since the kept choice
		// skips the form.
		int shown = ShadowDialog.getShownDialogs().size();
		assertEquals("Ad (non-personalized)", shownAd(StartTest.launch()));
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void choosingPersonalizedLoadsAPlainAd() {
		assertEquals("Ad (personalized)", choose(StartTest.launch(), AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void outsideTheEeaAPlainAdLoadsWithoutAForm() {
		assertEquals("Ad (personalized)", shownAd(StartTest.launch()));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}
}
