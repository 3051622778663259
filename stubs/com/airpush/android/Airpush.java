// Stand-in for the push ad service, an ad service that is not rebuilt here: it only logs that it
// was set up.
package com.airpush.android;

import android.content.Context;
import android.util.Log;

public class Airpush {
	public Airpush(Context context, String appId, String apiKey, boolean first, boolean second, boolean third) {
		Log.i("Airpush", "set up for app " + appId);
	}
}
