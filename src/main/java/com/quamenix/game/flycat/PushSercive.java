/*
 * Background service that, while running, asks AppConnect for a push ad first after 80 minutes and
 * then every two or three hours.
 */
package com.quamenix.game.flycat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.waps.AppConnect;

import java.util.Timer;
import java.util.TimerTask;

public class PushSercive extends Service{
	private Timer   mTimer = new Timer(true);
	private TimerTask   mTimerTask;
	/**
	 * Two hours in milliseconds: 2 × 1000 × 60 × 60 = 7,200,000; threeTime likewise is 10,800,000.
	 */
	private long doubleTime=2*1000*60*60; 
	public  static final String REPCIK_COMMOND="com.gb.game.pushrepick";
	private long threeTime=3*1000*60*60; 
	
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		String laug=getString(R.string.laug);
		long repeat;
		// The three-hour period applies only when the laug string resource equals "laug".
		if("laug".equals(laug))
			repeat=threeTime;
		else
		repeat=doubleTime;
		Log.v("","GB:serciver running") ;
		mTimerTask = new   TimerTask()   { 
			
			@Override
			public void run() 
			{
				AppConnect.getInstance(PushSercive.this).getPushAd();
					
			} 
		}; 
	
		mTimer.schedule(mTimerTask,1000*60*80, repeat);
		
	}

	@Override
	public void onDestroy() {
		mTimer.cancel();
		super.onDestroy();
	}

}
