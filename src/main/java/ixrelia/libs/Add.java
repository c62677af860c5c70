/*
 * Sets up analytics tracking and the ad objects: one interstitial and two banners, of which only
 * the first banner is placed in the given layout. Ads are requested only while Store.demo is
 * nonzero, that is, until a purchase has been recorded, so Store.init must already have run.
 */
package ixrelia.libs;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import ixrelia.decimaltofraction.App;

public class Add {

	public static InterstitialAd mInterstitialAd;
	public static AdView mAdView,mAdView1;
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	private static String banid="YOUR_BANNER_AD_UNIT_ID",
	intid="YOUR_INTERSTITIAL_AD_UNIT_ID",
	TrackID="YOUR_ANALYTICS_TRACKING_ID";
	

	public static void initadview(LinearLayout V){
		analytics=GoogleAnalytics.getInstance(App.ctx);
		// Queued hits are sent every 1800 seconds.
		analytics.setLocalDispatchPeriod(1800);
		
		tracker = analytics.newTracker(TrackID);
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		tracker.enableAdvertisingIdCollection(true);

		// Create the interstitial.
		mInterstitialAd = new InterstitialAd(App.ctx);
		mInterstitialAd.setAdUnitId(intid);
		requestNewInterstitial();
		mAdView=new AdView(App.ctx);
		mAdView.setAdUnitId(banid);
		mAdView.setAdSize(AdSize.BANNER);
		mAdView1=new AdView(App.ctx);
		mAdView1.setAdUnitId(banid);
		mAdView1.setAdSize(AdSize.BANNER);
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		if(Store.demo!=0){
		mAdView.loadAd(adRequest);}
		if(Store.demo!=0){
		mAdView1.loadAd(adRequest);}
		V.addView(mAdView);
	}
	
	/**
	 * Loads the interstitial that Var.finish may show on exit. The load is skipped once premium is
	 * recorded.
	 */
	public static void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		if(Store.demo!=0){
		mInterstitialAd.loadAd(adRequest);}
	}
	public static void destroy(){
		// Both banners are destroyed only when both exist, but all three fields are cleared in
		// every case.
		if(mAdView!=null&&mAdView1!=null){
		mAdView.destroy();
		mAdView1.destroy();}
		mAdView=null;
		mAdView1=null;
		mInterstitialAd=null;
		}

}
