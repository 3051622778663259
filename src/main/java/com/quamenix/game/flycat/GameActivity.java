/*
 * Runs the game screen. onCreate copies the APK's assets out through AELoading and makes one
 * RGB_565 frame bitmap, shared by GameView and by an aaaaaaaaa player that reads from the
 * extracted cache path. It then opens SplashActivity for a result and closes unless that result is
 * 1. Lifecycle callbacks pause, resume and destroy the player, touches reach it as coded pointer
 * events, and ThreadCallback repaints the regions it reports. Back must be pressed twice within
 * two seconds to leave.
 */
package com.quamenix.game.flycat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.airpush.android.Airpush;
import com.progrem.data.mobile.aaaaaaaaa;
import com.progrem.data.mobile.b;
import com.waps.AppConnect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends Activity {
	final static Bitmap.Config COLOR_FORMAT = Bitmap.Config.RGB_565;

	String mPath=null;
	/**
	 * Static, so it outlives the activity: it is created only while null, and later instances
	 * reuse the first bitmap and its size.
	 */
	static Bitmap mFrameBmp;
	GameView mGameView;
	aaaaaaaaa runThread;
	ThreadCallback runThreadCB = new ThreadCallback();
	String assetPath;
	AELoading mAE;
    /**
     * True when any running service of this package appears among the first 50 the system reports,
     * not only PushSercive.
     */
    public static boolean isServiceStart(Context context) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        List<RunningServiceInfo> runningService = myManager.getRunningServices(50);  
        for (RunningServiceInfo runServInfo : runningService) {  
            if (context.getPackageName().equals(runServInfo.service.getPackageName() ))  
                    return true;  
        }  
        return false;  
    }   	
    /**
     * Copies the stream one byte at a time until read returns -1; the input stream itself is left
     * open for the caller.
     */
    public byte[] InputStreamToByte(InputStream iStrm) throws IOException  
    	{  
    		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();  
    		int ch;  
    		while ((ch = iStrm.read()) != -1)  
    			bytestream.write(ch);  
    		byte imgdata[] = bytestream.toByteArray();  
    		bytestream.close();  
    		return imgdata; 
    	}

    	/**
    	 * isExit marks a first back press. hasTask records that the timer task has already run;
    	 * one TimerTask cannot be scheduled twice, so later presses schedule a new one that runs it.
    	 */
    	private static Boolean isExit = false;
    	private static Boolean hasTask = false;

    	Timer exitTimer = new Timer();
    	TimerTask task = new TimerTask() {
    		@Override
    		public void run() {
    			// Clearing isExit after the delay turns the next back press into a first press
    			// again.
    			isExit = false;
    			hasTask = true;
    		}
    	}; 
     	
    	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isExit is static and may still be true from an earlier instance, so it is reset here.
		isExit = false;
		AppConnect.getInstance(this).setPushIcon(android.R.drawable.star_on);
        if (!isServiceStart(this))
        {
        Intent i=new Intent(this, PushSercive.class);
        startService(i);
        }
		mAE = new AELoading(this);
		ApplicationInfo info = this.getApplicationInfo();
		assetPath = mAE.Extract(info.sourceDir, getPackageName());
		Display defDisp = getWindowManager().getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		defDisp.getMetrics(metrics);

			if (mFrameBmp == null)
				mFrameBmp = Bitmap.createBitmap(metrics.widthPixels + this.getResources().getDimensionPixelOffset(R.dimen.margin_left), metrics.heightPixels, COLOR_FORMAT);

			mPath = assetPath + getString(R.string.cache);
			
			setContentView(R.layout.main);
			
			mGameView = (GameView) findViewById(R.id.gameView);
			mGameView.frame = mFrameBmp;
			
			runThread = new aaaaaaaaa(this, mPath, mFrameBmp, 23068672, runThreadCB);

			runThread.a(1);
			if (Integer.parseInt(Build.VERSION.SDK) > 3)
				new Airpush(this.getApplicationContext(),"YOUR_AIRPUSH_APP_ID","YOUR_AIRPUSH_API_KEY",false,true,true);
			startActivityForResult(new Intent(this, SplashActivity.class), 10);
		}

		@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SplashActivity sets 1 only after a balance of at least 10; any other result, such as its
		// default RESULT_CANCELED, closes the game.
		if (requestCode == 10 && resultCode != 1)
		{
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		runThread.PausePlayer();
	}
	@Override
	public void onResume() {
		super.onResume();
		runThread.ResumePlayer();
	}

	@Override
	public void onStop() {
		super.onStop();
		runThread.PausePlayer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		runThread.DestroyPlayer();
		// Cancelling the timer drops a pending back-press reset along with its thread.
		exitTimer.cancel();
		AppConnect.getInstance(this).finalize();	
	}

	// run event
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) (event.getX());
		int y = (int) (event.getY());

		// Down, up and move map to 0x21, 0x22 and 0x20; other actions are ignored, yet the event
		// is still reported as handled.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			runThread.PushMouseEvent(x, y, 0x21);
			break;
		case MotionEvent.ACTION_UP:
			runThread.PushMouseEvent(x, y, 0x22);
			break;
		case MotionEvent.ACTION_MOVE:
			runThread.PushMouseEvent(x, y, 0x20);
			break;
		default:
		}

		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (isExit == false) {
				isExit = true;
				Toast.makeText(this, R.string.chickagain,Toast.LENGTH_SHORT).show(); 
				// A TimerTask can be scheduled only once, so after task has run, a fresh wrapper
				// task is scheduled that calls its run.
				if (hasTask == false)
					exitTimer.schedule(task, 2000);
				else
					exitTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							task.run();
						}
					}, 2000);
			}
			else 
			{
				this.finish();	
			}
			// Returning false without calling super keeps the default back action from closing the
			// activity.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private class ThreadCallback implements b
	{

		public void a(int left, int top, int right, int bottom)
		{
			// Called by the player; postInvalidate queues a redraw of only the given rectangle on
			// the UI thread.
			synchronized (mGameView) {
				mGameView.postInvalidate(left, top, right, bottom);
			}			
		}
		
		public void b(int errCode)
		{
			Log.e("Fire GamePlayer", "onError : " + errCode);
		}

	}
	
	class FrameBmpView extends ImageView
	{
	    public FrameBmpView (Context pContext, Bitmap pBmp)
		{
			super (pContext);
			this.mBmp = pBmp;
		}
	    Bitmap mBmp;
		
        @Override
        protected void onDraw(Canvas canvas) 
        {
        	synchronized (this) 
        	{
				canvas.drawBitmap(mBmp, 0, 0, null);
			}
        }	
	}
	
}
