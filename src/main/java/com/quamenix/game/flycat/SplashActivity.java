/*
 * Gates each game launch on the AppConnect points balance. Every resume shows a progress dialog
 * and, when a network is available, fetches the balance: at 10 or more it returns result 1 to
 * GameActivity, finishes and spends 10 points; below 10 it shows a dialog offering to earn points;
 * on a failed fetch it returns RESULT_CANCELED. Without a network it only dismisses the progress
 * dialog.
 */
package com.quamenix.game.flycat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

public class SplashActivity extends Activity 
{
	private Handler  handler = new Handler();
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
	}
	@Override
	protected void onResume() {
		
		// The callback is empty, so posting it only queues a no-op.
		checkPoint(new Runnable() {
			
			@Override
			public void run() {
				
			}
		});
		super.onResume();
	}
	private void checkPoint(final Runnable post)
	{
		handler.removeCallbacks(post);
		showDialog(0);
		if(isNetworkAvailable(this))
		{
			AppConnect.getInstance(this).getPoints(new UpdatePointsNotifier() {
				
				@Override
				public void getUpdatePointsFailed(String error) {
					handler.post(post);
					SplashActivity.this.setResult(RESULT_CANCELED);
					finish();
					dismissDialog(0);
				}
				
				@Override
				public void getUpdatePoints(String currencyName, int balance) {
					dismissDialog(0);
					// Example: a balance of 9 shows the dialog; 10 proceeds and is spent down to
					// 0.
					if (balance < 10) {
						showWDialog();
					} else {
						handler.post(post);
						SplashActivity.this.setResult(1);
						finish();
					// Spending starts after finish; its result is only logged.
					AppConnect.getInstance(SplashActivity.this).spendPoints(10,
								new UpdatePointsNotifier() {
									
									@Override
									public void getUpdatePointsFailed(String error) {
										
									}
									
									@Override
									public void getUpdatePoints(String currencyName, int balance) {
										Log.v("","GB:spend success "+balance);
									}
								});
					}
				}
			});
		}
		else
		{
			dismissDialog(0);
			handler.post(post);
		}
		
	}
	
	   public static boolean isNetworkAvailable(Context context)   {
	    ConnectivityManager connectivity = (ConnectivityManager)   context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = connectivity.getActiveNetworkInfo();
	    return info != null && info.isAvailable();
	   }
	   
	   /**
	    * Every dialog id yields the same progress dialog; only id 0 is used.
	    */
	   protected Dialog  onCreateDialog(int id)
	   {
		   ProgressDialog load=new ProgressDialog(this);
		   load.setMessage("Loading...,Please wait");
		   return load;
	   }

	   private 		void showWDialog()
	   {
		   // The handler belongs to the main thread, so the dialog is built there whatever thread
		   // delivers the balance.
		   this.handler.post(new Runnable() {
			
			@Override
			public void run() {
				 new AlertDialog.Builder(SplashActivity.this).setTitle("温馨提示").setMessage("您好，感谢您的使用，您的积分不够，每次启动游戏需要10个积分，请下载安装并且打开相应的应用，赚取积分。谢谢您的支持！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the offers list; when the user comes back, onResume checks the
							// balance again.
							AppConnect.getInstance(SplashActivity.this).showOffers(SplashActivity.this);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
									// Finishing without setResult returns RESULT_CANCELED, so
									// GameActivity closes too.
									finish();
							
						}
					}).show();
							
			}
		});
		   
	   }

}
