/*
 * Drives the Start activity under Robolectric; launch is shared with ConsentTest. The tests check
 * the numbered question buttons built from the questions array and the answer dialog each one
 * opens. They also check the dialog that asks before leaving on back, and that the settings item
 * reopens the consent form only under a German locale.
 */
package com.evletra.oloum.tarbia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * JUnit makes a new instance for each test method, so every test gets its own freshly launched
	 * activity.
	 */
	private final Start start = launch();

	static Start launch() {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		// Runs the work posted to the main thread during setup, such as the consent update answer,
		// so the banner and any dialog have settled before a test looks.
		shadowOf(Looper.getMainLooper()).idle();
		return start;
	}

	/**
	 * Children of ly are taken in question order with a zero-based index, while the button labels
	 * count from one: index 1 reads "2 - " plus questions[1].
	 */
	private Button question(int index) {
		return (Button) ((LinearLayout) start.findViewById(R.id.ly)).getChildAt(index);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void showsOneNumberedButtonPerQuestion() {
		String[] questions = start.getResources().getStringArray(R.array.questions);
		assertEquals(questions.length, ((LinearLayout) start.findViewById(R.id.ly)).getChildCount());
		assertEquals("2 - " + questions[1], question(1).getText().toString());
		assertEquals(start.getString(R.string.app_name), start.getSupportActionBar().getTitle().toString());
		// Compares pixels within 0.01, so the button's text size must equal the dimension resolved
		// at the xhdpi density set above.
		assertEquals(start.getResources().getDimension(R.dimen.button_textsize), question(0).getTextSize(), 0.01f);
	}

	@Test
	public void tappingAQuestionShowsItsAnswer() {
		question(1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(start.getString(R.string.answer), text(dialog, R.id.title));
		assertEquals(start.getResources().getStringArray(R.array.answers)[1], text(dialog, R.id.msg));
		dialog.findViewById(R.id.btn).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backAsksBeforeLeaving() {
		start.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Back on the dialog must not dismiss it, so only its two buttons close it.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.no).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(start.isFinishing());

		start.onBackPressed();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.yes).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(start.isFinishing());
	}

	private static boolean settingsShowsConsentForm(Start start) {
		Menu menu = new RoboMenu(start);
		start.onCreateOptionsMenu(menu);
		// Counts the dialogs before the item is selected, so a rise afterwards means the form was
		// opened.
		int shown = ShadowDialog.getShownDialogs().size();
		assertTrue(start.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
		return ShadowDialog.getShownDialogs().size() > shown;
	}

	@Test
	public void settingsReopensTheConsentFormOnlyInTheEea() {
		assertFalse(settingsShowsConsentForm(start));
		// Only activities launched after this call get the German locale; the earlier start keeps
		// the default one.
		RuntimeEnvironment.setQualifiers("de-rDE");
		assertTrue(settingsShowsConsentForm(launch()));
	}
}
