/*
 * Starts Airpush on SDK levels above 3 and then PushSercive, for every broadcast it receives.
 */
package com.quamenix.game.flycat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.airpush.android.Airpush;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Build.VERSION.SDK is a string, hence the parse.
		if (Integer.parseInt(Build.VERSION.SDK) > 3)
			new Airpush(context,"YOUR_AIRPUSH_APP_ID","YOUR_AIRPUSH_API_KEY",false,true,true);
		context.startService(new Intent(context, PushSercive.class));
	}

}
