/*
 * Wraps the in-app billing service (API version 3) for a single premium product and records
 * ownership in shared preferences. InitStoreService binds the service through a ServiceConnection
 * kept in Var.servcon; mService stays null until the connection callback runs, and every billing
 * call checks for or tolerates that. Buying and restoring both end in set(), which stores demo=0.
 * Init reads that value at startup, and Add and Var use it to stop ads. Purchase results come back
 * through App.onActivityResult into onresult, matched by the request code id.
 */
package ixrelia.libs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import ixrelia.decimaltofraction.App;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;


public class Store{
	
	static SharedPreferences.Editor e=null;
	/**
	 * -1 means no purchase has been recorded and 0 means premium; ads run whenever this is
	 * nonzero.
	 */
	static int demo=-1;
	public static IInAppBillingService mService;
	/**
	 * Request code for the buy intent, which App.onActivityResult uses to route results here.
	 */
	public static int id=23453;
	public static String product="premium_upgrade";
	private static String thanks="Enjoy pro version,Thanks for purchase",sorry="Unable to perform purchase ,you can try again",thanks1="Enjoy pro version,App purchase restored",sorry1="Sorry unable to restore,Try again",purtoken,mPremiumUpgradePrice,sorry2="Sorry inapp purchase is not enabled on your device",sorry3="Unable to connect to google play,Sorry",cancel="Purchase canceled ,try restore if already purchased";
	
	
	
	/**
	 * Asks for the details of the single product id; it returns null if the remote call fails.
	 */
	static Bundle query()
	    {
		Bundle req = null;
	        ArrayList<String> skuList = new ArrayList<String> ();
	        skuList.add(product);
	        Bundle querySkus = new Bundle();
	        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
	       
	        try{
	            req = mService.getSkuDetails(3, App.ctx.getPackageName(), "inapp", querySkus);
	        } catch (RemoteException ex){}
			return req;
	           
	    }

	  /**
	   * Returns true only for an item with a matching productId and purchaseState "0". Any
	   * exception, including a nonzero response or malformed JSON, yields false. purtoken holds
	   * the token of the last item examined.
	   */
	  static boolean getpurchase(String check)
	  {
		  try{
			 Bundle ownedItems = mService.getPurchases(3, App.ctx.getPackageName(), "inapp", "lightappnocrypto");
		    int response = ownedItems.getInt("RESPONSE_CODE");
		    if (response == 0)
		    {
		      ArrayList<String> responseList =  ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		      Iterator<String> iterator = responseList.iterator();
		      while (iterator.hasNext())
		      {
		        String thisResponse = iterator.next();
		          JSONObject object = new JSONObject(thisResponse);
		          String productid=object .getString("productId");
		          String purstate = object .getString("purchaseState");
					purtoken = object .getString("purchaseToken");
		          if (productid.equals(check)&&purstate.equals("0")){
		            return true;
		          }
		      }
		      }}catch(Exception e){}	    
	    return false;
	  }

	  /**
	   * Stores the listed price of the product in mPremiumUpgradePrice. Entries that fail to parse
	   * are skipped.
	   */
	  static void getSkuDetail()
	  {
		  Bundle skuDetails = query();
	    int response = skuDetails.getInt("RESPONSE_CODE");
	    if (response == 0)
	    {
	      ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
	      Iterator<String> iterator = responseList.iterator();
	      while(iterator.hasNext())
	      {
	        String thisResponse = iterator.next();
	        try
	        {
	          JSONObject object = new JSONObject(thisResponse);
	          String sku = object.getString("productId");
	          String price = object.getString("price");
	          if (sku.equals(product)){ mPremiumUpgradePrice = price;}
	        }catch(Exception e){}
	      }
	    }
	  }

	  
	  /**
	   * Returns null when the service call or bundle lookup throws.
	   */
	  static PendingIntent getBuyIntent(String sku){
		    PendingIntent pendingIntent=null;
		    try{
		    Bundle buyIntentBundle = mService.getBuyIntent(3, App.ctx.getPackageName(), sku, "inapp", "lightappnocrypto");
		    pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		    return pendingIntent;
		    }catch(Exception e){}
		    return pendingIntent;
		  }
	  
	  /**
	   * Launches the purchase flow with request code id so the outcome reaches onresult. Any
	   * failure, including a null intent, is silently ignored.
	   */
	  static void purchase(String sku)
	  {
		  PendingIntent pendingIntent = getBuyIntent(sku);
		  try{
		      ((Activity)App.ctx).startIntentSenderForResult(pendingIntent.getIntentSender(), id, new Intent(), 0, 0, 0);
		    	  }catch(Exception e){}
	  }

	  /**
	   * Response code 0 means in-app billing is supported; a RemoteException counts as
	   * unsupported.
	   */
	  static boolean isBillingSupported()
	  {
	    boolean isBilling=false;
	    try{
	     int response = mService.isBillingSupported(3, App.ctx.getPackageName(), "inapp");
	      if (response == 0){
	    	  isBilling =true;
	      }else{
	    	  isBilling =false;
	      }
	    }catch (RemoteException ex){
	    	isBilling =false;
	     }
		return isBilling;
	  }
	  
	  public static void onresult(int requestCode, int resultCode, Intent data){
		  int responseCode = data.getIntExtra("RESPONSE_CODE", -1);
		  String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		  String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		  
		  // -1 is Activity.RESULT_OK. Premium is granted only when the returned product matches
		  // and its purchaseState is "0".
		  if (resultCode == -1)
		  {
		    try
		    {
		      JSONObject jo = new JSONObject(purchaseData);
		      String sku = jo.getString("productId");
		      String sku_purstate = jo .getString("purchaseState");
		      if(sku.equals(product)){
		          if(sku_purstate.equals("0")){
		        	  set();
		              Toast.makeText(App.ctx,thanks,Toast.LENGTH_LONG).show();
		            }else{
		          Toast.makeText(App.ctx,sorry,Toast.LENGTH_LONG).show();
		          }
		      }
		       }catch(Exception e) {
		    	   Toast.makeText(App.ctx,sorry,Toast.LENGTH_LONG).show();
		      }
		    }else {
		    // Even without RESULT_OK, the returned data may show the product as owned, and then
		    // premium is recorded. k stays -1 when the data does not match and becomes 1 when
		    // parsing fails; both cases show the cancel message.
		    int k=-1;
		      try{
				  JSONObject jo = new JSONObject(purchaseData);
			      String sku = jo.getString("productId");
			      String sku_purstate = jo .getString("purchaseState");
			      if(sku.equals(product)){
			        if(sku_purstate.equals("0")){
			        	set();
			        	k=0;
			          }}
		     }catch(Exception e){
		        k=1;
		      }
		      if(k==1||k==-1){Toast.makeText(App.ctx,cancel,Toast.LENGTH_LONG).show();}
		      else if(k==0){Toast.makeText(App.ctx, thanks, Toast.LENGTH_LONG).show();}
		    }
	  }
	  
	  /**
	   * Loads the persisted flag into memory, defaulting to -1 when none is saved.
	   */
	  static void init(){
		  demo=Var.preferences.getInt("demo",-1);
	  }
	
	  /**
	   * Only the stored value changes. The demo field keeps its current value until init runs
	   * again at the next start.
	   */
	  static void set(){
		  if(e==null)e=Var.preferences.edit();
		  e.putInt("demo",0);
		  e.commit();
	  }
	  
	  /**
	   * If the product is already owned, premium is recorded without starting a new purchase.
	   */
	  public static void buy(){if(mService==null){
				Toast.makeText(App.ctx, sorry3, Toast.LENGTH_LONG).show();
			}else if(isBillingSupported()){
				if(!getpurchase(product)){purchase(product);}
				else{set();Toast.makeText(App.ctx,thanks1,Toast.LENGTH_LONG).show();}
			}else{Toast.makeText(App.ctx,sorry2,Toast.LENGTH_LONG).show();}
	  }
	  
	  private static  void consume(String product){
		  try {
			mService.consumePurchase(3, App.ctx.getPackageName(), purtoken);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	  }
	  
	  public static void restore(){
		  if(mService==null){
			 Toast.makeText(App.ctx, sorry3, Toast.LENGTH_LONG).show();
		  }else if(isBillingSupported()){
			  if(getpurchase(product)){
				  set();Toast.makeText(App.ctx,thanks1,Toast.LENGTH_LONG).show();
			  }else{
			  Toast.makeText(App.ctx, sorry1, Toast.LENGTH_LONG).show();}
		  }
	  }
	  
	  /**
	   * The explicit package lets the billing service bind from an explicit intent, as newer
	   * Android versions require.
	   */
	  public static void bindinapp(){
		  Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			App.ctx.bindService(serviceIntent,Var.servcon, App.BIND_AUTO_CREATE);
	  }
	  
	  public static void unbindinapp(){
		  // The guard skips unbinding when the connection never completed or was lost.
		  if (mService != null) {
		        try {
		        	App.ctx.unbindService(Var.servcon);
		        	mService=null;
		        } catch (Exception ex) {}
		      }
	  }
	  
	  public static void InitStoreService(){
		  // Var.servcon keeps this same connection object so unbindinapp can release it.
		  Var.servcon = new ServiceConnection(){
	    	   public void onServiceDisconnected(ComponentName name) {
	    	    mService = null;
	    	   }
	    	   public void onServiceConnected(ComponentName name, 
	              IBinder service) {
	    	    mService = IInAppBillingService.Stub.asInterface(service);
	    	   }
	    	  };
		  bindinapp();
		init();
	  }
	  
	  public static void EndStoreService(){unbindinapp();}
	  

	  /**
	   * Offers Buy and Restore, and each button closes the dialog before calling into billing. A
	   * failure to show the dialog is ignored.
	   */
	  public  static void showfull(){
			AlertDialog alertbox = new AlertDialog.Builder(App.ctx).create();
			alertbox.setTitle(Var.Fullm);
			alertbox.setMessage(Var.Fullfm);
			alertbox.setButton(DialogInterface.BUTTON_POSITIVE,"Buy",new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int which)
	            {
	            	dialog.cancel();
	            	Store.buy();
	            }
	        });
			alertbox.setButton(DialogInterface.BUTTON_NEGATIVE,"Restore",new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int which)
	            {
	            	dialog.cancel();
	            Store.restore();
	            }
	        });
			try{alertbox.show();}catch(Exception e){}
		}

	public static void showPub(){
	}
	

	public static void showPubOtherApp(){
		RateIntent("developer?id=Demo+Apps");
	}
	
	public static void showPubMathTools(){
		RateIntent("developer?id=Sample+Studio");
	}
	
	public static void showPubOtherGames(){
		RateIntent("developer?id=Sample+Arcade");
	}
	
	/**
	 * Opens the store page through the market scheme. If no app handles it, startActivityForResult
	 * throws and the web address is used instead.
	 */
	public static void RateIntent(String msg) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://" + msg));
			((Activity) App.ctx).startActivityForResult(i, 11);
		} catch (Exception e) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("https://play.google.com/store/apps/" + msg));
			((Activity) App.ctx).startActivityForResult(i, 11);
		}
	}
	
	
}
