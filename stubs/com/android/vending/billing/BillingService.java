/*
 * Stand-in for the Play Store's billing service, which cannot run here: it answers as for an
 * unpaid user (billing supported, nothing owned, a buy intent for the purchase screen).
 * Only a test's own call to own() makes it answer that a product is owned.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class BillingService extends IInAppBillingService.Stub {
	private final Context context;
	private final ArrayList<String> owned = new ArrayList<String>();

	public BillingService(Context context) {
		this.context = context;
	}

	public void own(String sku) {
		owned.add(sku);
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return 0;
	}

	/**
	 * Always an empty details list whatever skus are asked, while the Play Store lists the known
	 * ones.
	 */
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle answer = answer();
		answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
		return answer;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent purchase = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
		Bundle answer = answer();
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> purchases = new ArrayList<String>();
		for (String sku : owned) {
			purchases.add("{\"productId\":\"" + sku + "\",\"purchaseState\":0,\"purchaseToken\":\"token-" + sku + "\"}");
		}
		Bundle answer = answer();
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
		return answer;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken.substring("token-".length())) ? 0 : 8;
	}

	private static Bundle answer() {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		return answer;
	}
}
