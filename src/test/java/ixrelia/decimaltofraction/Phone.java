/*
 * Stands for the phone: runs App under Robolectric, with the Play Store's billing stand-in
 * bound, and takes one tap per line from standard input (see README.md).
 */
package ixrelia.decimaltofraction;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.BillingService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ixrelia.libs.Store;
import ixrelia.libs.Var;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	/**
	 * The stub bound by the latest open(). ProVersionTest calls own() on it to make a product
	 * count as bought.
	 */
	static BillingService billing;

	public static void main(String[] args) {
		// Set before JUnit starts, so Robolectric reads it when it loads.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Phone.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Binds the billing stand-in for Store's intent, as the Play Store would be, and opens App. */
	static ActivityController<App> open() throws Exception {
		// Robolectric keeps static fields between tests but gives each test new preferences
		for (Class<?> c : new Class<?>[] {Var.class, Store.class}) {
			// getDeclaredField throws if either class lacks a field named e, and open() passes
			// that exception on to the caller.
			Field editor = c.getDeclaredField("e");
			editor.setAccessible(true);
			// The null target is accepted because the field is static.
			editor.set(null, null);
		}
		// A new stub on each open, so no product counts as owned until a test calls own().
		billing = new BillingService(RuntimeEnvironment.getApplication());
		// From here on, a bindService for this action and package connects to the stub. It must be
		// registered before setup, because binding happens while App starts.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "BillingService"), billing);
		// setup() takes the activity through create, start, resume and visible.
		ActivityController<App> app = Robolectric.buildActivity(App.class).setup();
		// Runs work that was queued during setup, so the billing connection has already reached
		// App when this method returns.
		idle();
		return app;
	}

	static void idle() {
		// Runs everything queued on the main looper up to now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One tap: n2=TEXT types, b1..b7 clicks, back sends the back key, else a dialog button's label. */
	static void tap(App app, String tap) {
		// substring(3) drops the "n2=" prefix, so a bare "n2=" types empty text.
		if (tap.startsWith("n2=")) {
			((EditText) app.findViewById(R.id.n2)).setText(tap.substring(3));
		} else if (tap.equals("back")) {
			// Sends a full press, down and then up, so a handler on either event sees it.
			app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (tap.matches("b[1-7]")) {
			// Looks up b1 to b7 by resource name. Anything else, such as "b8", falls through to
			// the dialog branch.
			app.findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName())).performClick();
		} else {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Clicks the button of the latest dialog whose label equals the tap exactly. With no
			// dialog showing or no matching label, the tap does nothing.
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
				if (dialog != null && dialog.isShowing() && dialog.getButton(which) != null && tap.contentEquals(dialog.getButton(which).getText())) {
					dialog.getButton(which).performClick();
				}
			}
		}
		// Idles after every kind of tap, so the callers can read results straight away.
		idle();
	}

	/**
	 * Reads one tap per line until the input ends. When the app is finishing, it is destroyed and
	 * a fresh one is opened, so later lines act like a relaunch.
	 */
	@Test
	public void run() throws Exception {
		ActivityController<App> controller = open();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// The last purchase request already answered, kept so each request is cancelled only once.
		IntentSenderRequest purchase = null;
		Intent started = null;
		for (String line; (line = in.readLine()) != null;) {
			if (controller.get().isFinishing()) {
				controller.pause().stop().destroy();
				controller = open();
			}
			App app = controller.get();
			tap(app, line);
			// the unpaid user's purchase screen answers canceled
			IntentSenderRequest request = shadowOf(app).getLastIntentSenderRequest();
			// Compared by identity, because getLastIntentSenderRequest keeps returning the same
			// request until a new one is made.
			if (request != null && request != purchase) {
				purchase = request;
				shadowOf(app).callOnActivityResult(purchase.requestCode, Activity.RESULT_CANCELED, new Intent());
				idle();
			}
			// Drains the queue of started activities and keeps only the last one. started outlives
			// the line, so the printed value can come from an earlier tap.
			for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
				started = next;
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The toast shown is the latest of the run, or null if none has been shown yet.
			System.out.println(line + " -> res: " + ((TextView) app.findViewById(R.id.res)).getText()
					+ " | toast: " + ShadowToast.getTextOfLatestToast()
					+ " | dialog: " + (dialog != null && dialog.isShowing() ? shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() : null)
					+ " | started: " + (started == null ? null : started.toUri(0)) + " | finishing: " + app.isFinishing());
		}
	}
}
