/*
 * Holds shared app state and decides how the app exits. finish counts sessions in preferences and
 * then either shows the rating prompt, shows a loaded interstitial to non-premium users, or closes
 * the activity at once. The rating dialog saves the user's answer, which controls whether the
 * prompt appears again.
 */
package ixrelia.libs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

import ixrelia.decimaltofraction.App;

public class Var {
public static SharedPreferences preferences;
/**
 * Editor created lazily and shared by finish and the dialog buttons.
 */
private static SharedPreferences.Editor e;
private static int Session = 0,rate=0;
private static CharSequence Ratem="Rate this app",Ratem1="If you like our app please rate and +1 us";
private static String thanks="Thanks for rating our App";
public static String apppath;
private static int rtc=10;
public static String Fullm="Buy",Fullfm="Buy or restore your previous purchase";
public static ServiceConnection servcon;

	/**
	 * The stored count goes up by one on each exit. The prompt appears when the count read before
	 * the increment is 11 to 14 and Rate is still 0, so at most four exits in a row can show it.
	 * "Later" keeps Rate at 0, while "Yes" and "Never" stop further prompts.
	 */
	public static boolean finish() {
		Session=preferences.getInt("Session",0);
		rate=preferences.getInt("Rate", 0);
		if(e==null)e=preferences.edit();
		e.putInt("Session", Session + 1);
		e.commit();
		if (Session > 10 && Session < 15 && rate == 0) {
		showrate();
		} else if (Add.mInterstitialAd.isLoaded()&&Store.demo!=0) {
		Add.mInterstitialAd.show();
		// The listener is set after show(), so the activity closes when the user dismisses the ad.
		Add.mInterstitialAd.setAdListener(new AdListener() {
		public void onAdClosed() {
		((Activity) App.ctx).finish();
		}});
		} else {
		((Activity) App.ctx).finish();
		}return true;
	}

	//===================================Rate Intent===================================
	private static void showrate() {
		AlertDialog alertbox = new AlertDialog.Builder(App.ctx).create();
		alertbox.setTitle(Ratem);
		alertbox.setMessage(Ratem1);
		alertbox.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if(e == null)e=preferences.edit();
		e.putInt("Rate", 1);
		e.commit();
		RateIntent();
		((Activity) App.ctx).finish();}});
		alertbox.setButton(DialogInterface.BUTTON_NEUTRAL, "Later",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if(e == null)e=preferences.edit();
		e.putInt("Rate", 0);
		e.commit();
		((Activity) App.ctx).finish();}});
		alertbox.setButton(DialogInterface.BUTTON_NEGATIVE, "Never",new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if(e == null)e=preferences.edit();
		e.putInt("Rate", 2);
		e.commit();
		((Activity) App.ctx).finish();

		}
		});
		try{alertbox.show();}catch(Exception e){}
		}


	/**
	 * rtc is the request code; App does not route it, so the result is ignored. The thanks toast
	 * appears even if neither store link opens.
	 */
	public static void RateIntent() {
	try {
	Intent i = new Intent(Intent.ACTION_VIEW);
	i.setData(Uri.parse("market://details?id="+apppath));
	((Activity) App.ctx).startActivityForResult(i, rtc);
	} catch (Exception e) {
	Intent i = new Intent(Intent.ACTION_VIEW);
	i.setData(Uri.parse("https://play.google.com/store/apps/details?id="+apppath));
	((Activity) App.ctx).startActivityForResult(i,rtc);
	}
	Toast.makeText(App.ctx,thanks,Toast.LENGTH_LONG).show();
	}


		
}
