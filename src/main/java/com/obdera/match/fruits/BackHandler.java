/*
 * Turns message code 300 into a call to the activity's back dialog; the surface view sends 300
 * when Back is pressed on the menu.
 */
package com.obdera.match.fruits;

import android.os.Handler;
import android.os.Message;

class BackHandler extends Handler {
	final FruitMatchingActivity activity;
	BackHandler(FruitMatchingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what == 300){
			activity.backDialog();
		}
	}

}
