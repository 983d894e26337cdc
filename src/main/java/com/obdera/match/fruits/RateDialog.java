/*
 * Alert dialog that inflates its layout and wires its rate, share and close buttons to listener
 * classes that each receive the dialog itself. The constructor casts the context to
 * FruitMatchingActivity, so it must be built with that activity or the cast throws. The listeners
 * reach the activity through mContext.
 */
package com.obdera.match.fruits;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class RateDialog extends AlertDialog {
	
	Button btnRate, btnShare, btnClose;
	String msg;
	FruitMatchingActivity mContext;
	View dialogView;
	TextView txt;
	
	public RateDialog(Context context)
	{
		super(context);
		mContext = (FruitMatchingActivity)context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		dialogView = getLayoutInflater().inflate(2130903043, null);
		setContentView(dialogView);
		// The text joins a string resource with the installed package name, so the link follows
		// the package the app is running as.
		msg = "The app of " + mContext.getString(2131034112)
				+ " is an application that repeats everything you say with a funny voice. You can also let him do all kinds of games. " +
						"Therefore I highly recommend it to you, sincerely hope you will love it. https://play.google.com/store/apps/details?id="
				+ mContext.getApplication().getPackageName() + " ";
		txt = new TextView(mContext);
		txt.setText(msg);
		// The buttons are looked up after setContentView, because before that the inflated views
		// are not attached and findViewById finds nothing.
		btnRate = findViewById(R.id.RATE_BUTTON);
		btnRate.setOnClickListener(new RateClickListener(this));
		btnShare = findViewById(R.id.SHARE_BUTTON);
		btnShare.setOnClickListener(new ShareClickListener(this));
		btnClose = findViewById(R.id.CLOSE_BUTTON);
		btnClose.setOnClickListener(new CloseClickListener(this));
	}
	
	
}
