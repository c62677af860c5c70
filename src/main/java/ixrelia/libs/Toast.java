package ixrelia.libs;

import android.content.Context;

public class Toast {

	public static android.widget.Toast makeText(Context ctx, CharSequence text, int duration) {
		return android.widget.Toast.makeText(ctx, text, duration);
	}
}
