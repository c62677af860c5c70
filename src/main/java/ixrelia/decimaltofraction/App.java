/*
 * Hosts the converter screen: onCreate wires seven buttons to one shared listener, and clicker
 * dispatches on whichever view was clicked. Converting parses the input field, turns a fraction
 * into a decimal or a decimal into a fraction through float2rat, and writes the answer to the
 * result field. The activity puts itself in the static ctx and its views in static fields, which
 * the Store, Add and Var helpers use for dialogs, toasts, preferences and intents.
 */
package ixrelia.decimaltofraction;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import ixrelia.libs.Add;
import ixrelia.libs.Store;
import ixrelia.libs.Var;

@SuppressLint("NewApi")
public class App extends ActionBarActivity {

	public static Context ctx;
public static LinearLayout addview;
static Button b1,b2,b3,b4,b5,b6,b7;
static EditText n1,n2,res;

	/**
	 * Order matters here: ctx comes first and preferences next, because InitStoreService reads the
	 * saved premium flag into Store.demo, and initadview checks that flag before requesting ads.
	 */
	public void init() {
		ctx = this;
		Var.preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		Store.InitStoreService();
		Add.initadview((LinearLayout) findViewById(R.id.add));
		Var.apppath = ctx.getPackageName();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Var.finish always returns true, so the back key is consumed here and the exit itself is
		// handled there.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return Var.finish();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app);
		init();
		n2=(EditText)findViewById(R.id.n2);
		b1=(Button)findViewById(R.id.b1);
		b2=(Button)findViewById(R.id.b2);
		b3=(Button)findViewById(R.id.b3);
		b4=(Button)findViewById(R.id.b4);
		b5=(Button)findViewById(R.id.b5);
		b6=(Button)findViewById(R.id.b6);
		b7=(Button)findViewById(R.id.b7);
		res=(EditText)findViewById(R.id.res);
		addview=(LinearLayout)findViewById(R.id.add);
		View.OnClickListener click=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			clicker(v);	
			}
		};
		n2.requestFocus();
		b1.setOnClickListener(click);
		b2.setOnClickListener(click);
		b3.setOnClickListener(click);
		b4.setOnClickListener(click);
		b5.setOnClickListener(click);
		b6.setOnClickListener(click);
		b7.setOnClickListener(click);
	}

	// Continued-fraction approximation of x within a relative tolerance
	public static String float2rat (double x){
		   // Each pass folds floor(b) into the convergents h1/k1 and then continues with the
		   // reciprocal of the remainder. For x = 0.75: a=0 gives 0/1 and b=1.333; a=1 gives 1/1
		   // and b=3; a=3 gives 3/4, which matches x, so the method returns "3/4". An exact
		   // integer stops after one pass.
		   double tolerance = 1.0E-6;
		   double h1=1; double h2=0; 
		   double k1=0; double k2=1;
		   double  a;double aux;
		   double b = x;
		   do {
		      a = Math.floor(b); aux=h1; h1=a*h1+h2; h2=aux;
		      aux=k1; k1=a*k1+k2; k2=aux;
		      b=1/(b-a);
		      } while (Math.abs(x-h1/k1) > Math.abs(x)*tolerance);
		   return (int)h1+"/"+(int)k1;
		}

	public static void clicker(View v){
		if(v ==b1){
			Double nos=0.0,nosa=0.0;
			int a=0;
			try{
				String ratio=n2.getText().toString();
				// A comma splits off a whole part, so "1,3/4" gives nosa=1 and ratio "3/4".
				if(ratio.contains(",")){
					String[] rat=ratio.split(",");
					nosa=Double.parseDouble(rat[0]);
					ratio=rat[1];}
				// a records the path: 1 means fraction to decimal, 2 means decimal to fraction. It
				// stays 0 when parsing throws, which leaves the result unchanged. For example,
				// "1,3/4" shows 1.75 and "2,0.5" shows "5/2".
				if(ratio.contains("/")){
					String[] rat=ratio.split("/");
					nos=nosa+(Double.parseDouble(rat[0])/Double.parseDouble(rat[1]));
					a=1;}
					else{
						nos=nosa+Double.parseDouble(ratio);
						a=2;}
					}
				catch(Exception e){Toast.makeText(ctx, "Sorry no correct number provided,Try again", Toast.LENGTH_LONG).show();}
			if(a==1){res.setText(""+nos);}
			else if(a==2){res.setText(float2rat(nos));}
			res.setActivated(false);}
		else if(v ==b2){Store.showfull();}
		else if(v ==b3){Store.showPubOtherApp();}
		else if(v ==b4){Store.showPubMathTools();}
		else if(v ==b5){Store.showPubOtherGames();}
		else if(v ==b6){n2.setText("");res.setText("");}
		else if(v ==b7){
			ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("Log", res.getText());
			clipboard.setPrimaryClip(clip);
			Toast.makeText(ctx, "Result copied to clipboard", Toast.LENGTH_LONG).show();}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for the purchase request code are passed to Store.
		if(requestCode==Store.id){Store.onresult(requestCode, resultCode, data);}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onDestroy() {
		Store.EndStoreService();
		// Ad teardown errors are swallowed, and the finally block still runs super.onDestroy.
		try{Add.destroy();}catch(Exception e){}
		finally{
			super.onDestroy();
		}
	}

}
