package ixrelia.decimaltofraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ixrelia.libs.Add;
import ixrelia.libs.Store;
import ixrelia.libs.Var;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * The cast needs the view with this id to be an EditText. Both n2 and res are read this way.
	 */
	static String text(App app, int id) {
		return ((EditText) app.findViewById(id)).getText().toString();
	}

	/**
	 * Types the input into n2, presses b1 and reads res. An input the app rejects leaves res as it
	 * was, so the returned text can come from an earlier call.
	 */
	static String convert(App app, String input) {
		Phone.tap(app, "n2=" + input);
		Phone.tap(app, "b1");
		return text(app, R.id.res);
	}

	/**
	 * Reads the app's default preferences, the same store where App keeps "Session" and "Rate".
	 */
	static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void startShowsActionBarAndBanner() throws Exception {
		App app = Phone.open().get();
		assertTrue(app.getSupportActionBar().isShowing());
		// The banner counts as placed only if it is the first child of the R.id.add layout.
		assertSame(Add.mAdView, ((LinearLayout) app.findViewById(R.id.add)).getChildAt(0));
	}

	@Test
	public void convertsDecimalsFractionsAndMixedNumbers() throws Exception {
		App app = Phone.open().get();
		assertEquals("3/4", convert(app, "0.75"));
		assertEquals("0.75", convert(app, "3/4"));
		assertEquals("11/4", convert(app, "2,0.75"));
		assertEquals("2.75", convert(app, "2,3/4"));
		// "abc" is rejected: res still holds the 2.75 from the call before, and a toast reports
		// the error.
		assertEquals("2.75", convert(app, "abc"));
		assertEquals("Sorry no correct number provided,Try again", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearEmptiesInputAndResult() throws Exception {
		App app = Phone.open().get();
		convert(app, "0.5");
		Phone.tap(app, "b6");
		assertEquals("", text(app, R.id.n2));
		assertEquals("", text(app, R.id.res));
	}

	@Test
	public void copyPutsResultOnClipboard() throws Exception {
		App app = Phone.open().get();
		convert(app, "0.75");
		Phone.tap(app, "b7");
		assertEquals("3/4", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Result copied to clipboard", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storePagesOpenDeveloperPages() throws Exception {
		App app = Phone.open().get();
		// Buttons b3 to b5 map to ids[b - 3]; for example, b4 must open the developer page
		// "Sample+Studio".
		String[] ids = {"Demo+Apps", "Sample+Studio", "Sample+Arcade"};
		for (int b = 3; b <= 5; b++) {
			Phone.tap(app, "b" + b);
			assertEquals("market://developer?id=" + ids[b - 3], shadowOf(app).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void backCountsSessionAndFinishes() throws Exception {
		App app = Phone.open().get();
		Phone.tap(app, "back");
		// With no stored count, one back press stores a Session of 1 and finishes without a
		// dialog.
		assertEquals(1, preferences().getInt("Session", 0));
		assertTrue(app.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backAsksToRateOnlyFrom12thTo15thUnrated() throws Exception {
		// Each row is {stored Session, stored Rate, 1 if the dialog is expected}. Stored counts of
		// 11 and 14 bring the dialog, 10 and 15 do not, and a Rate of 2 blocks it even at 12.
		int[][] sessionRateAsked = {{10, 0, 0}, {11, 0, 1}, {14, 0, 1}, {15, 0, 0}, {12, 2, 0}};
		for (int[] c : sessionRateAsked) {
			// commit() writes synchronously, so the values are in place before the new App reads
			// them.
			preferences().edit().putInt("Session", c[0]).putInt("Rate", c[1]).commit();
			App app = Phone.open().get();
			Phone.tap(app, "back");
			assertEquals(c[2] == 1, ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertEquals(c[2] == 0, app.isFinishing());
			// Clears the recorded dialog so the next row cannot see the one from this row.
			ShadowAlertDialog.reset();
		}
	}

	@Test
	public void rateAnswersStoreRateAndFinish() throws Exception {
		String[] answers = {"Yes", "Later", "Never"};
		for (int rate = 0; rate < 3; rate++) {
			// Session 11 with Rate 0 is a case that brings up the rating dialog, as the test
			// before shows.
			preferences().edit().putInt("Session", 11).putInt("Rate", 0).commit();
			App app = Phone.open().get();
			Phone.tap(app, "back");
			assertEquals("Rate this app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			Phone.tap(app, answers[rate]);
			// Yes stores a Rate of 1, Later stores 0 and Never stores 2. The default of -1 would
			// show that nothing was written.
			assertEquals(new int[] {1, 0, 2}[rate], preferences().getInt("Rate", -1));
			assertTrue(app.isFinishing());
			if (rate == 0) {
				assertEquals("market://details?id=ixrelia.decimaltofraction", shadowOf(app).getNextStartedActivity().getDataString());
				assertEquals("Thanks for rating our App", ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void closeUnbindsBillingAndDropsAds() throws Exception {
		// The controller is kept so the test can drive the lifecycle down to destroy.
		ActivityController<App> controller = Phone.open();
		assertFalse(Store.mService == null);
		controller.pause().stop().destroy();
		// After destroy, the connection held in Var.servcon must be among the unbound ones, and
		// the static billing and ad fields must be null.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(Var.servcon));
		assertNull(Store.mService);
		assertNull(Add.mAdView);
		assertNull(Add.mAdView1);
	}
}
