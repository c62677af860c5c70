package ixrelia.decimaltofraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ixrelia.libs.Store;

@RunWith(RobolectricTestRunner.class)
public class ProVersionTest {

	/**
	 * Requires b2 to show a dialog with a button labelled button.
	 */
	static App choose(App app, String button) {
		Phone.tap(app, "b2");
		Phone.tap(app, button);
		return app;
	}

	static int demo() {
		return AppTest.preferences().getInt("demo", -1);
	}

	@Test
	public void buyWhileUnpaidOpensPurchaseScreenAndCancelIsTold() throws Exception {
		App app = choose(Phone.open().get(), "Buy");
		// Buy starts the purchase screen under request code Store.id.
		assertEquals(Store.id, shadowOf(app).getLastIntentSenderRequest().requestCode);
		shadowOf(app).callOnActivityResult(Store.id, Activity.RESULT_CANCELED, new Intent());
		assertEquals("Purchase canceled ,try restore if already purchased", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, demo());
	}

	@Test
	public void purchaseAnswerOfStoreRequestMakesPro() throws Exception {
		App app = choose(Phone.open().get(), "Buy");
		Intent paid = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"premium_upgrade\",\"purchaseState\":0}");
		// The same purchase data gives no toast under request code 11, but does under Store.id.
		shadowOf(app).callOnActivityResult(11, Activity.RESULT_OK, paid);
		assertNull(ShadowToast.getTextOfLatestToast());
		shadowOf(app).callOnActivityResult(Store.id, Activity.RESULT_OK, paid);
		assertEquals("Enjoy pro version,Thanks for purchase", ShadowToast.getTextOfLatestToast());
		assertEquals(0, demo());
	}

	@Test
	public void restoreWhileUnpaidIsRefused() throws Exception {
		choose(Phone.open().get(), "Restore");
		assertEquals("Sorry unable to restore,Try again", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, demo());
	}

	@Test
	public void buyWhenOwnedRestores() throws Exception {
		App app = Phone.open().get();
		// Owned before Buy, so getPurchases lists the product and Buy restores it instead of
		// buying it.
		Phone.billing.own(Store.product);
		choose(app, "Buy");
		assertEquals("Enjoy pro version,App purchase restored", ShadowToast.getTextOfLatestToast());
		assertEquals(0, demo());
	}

	@Test
	public void buyWithoutBillingServiceIsTold() throws Exception {
		// Built without Phone.open, so nothing answers App's bind and no billing service connects.
		App app = Robolectric.buildActivity(App.class).setup().get();
		Phone.idle();
		choose(app, "Buy");
		assertEquals("Unable to connect to google play,Sorry", ShadowToast.getTextOfLatestToast());
	}
}
