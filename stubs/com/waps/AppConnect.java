// Stand-in for the offer wall, points account and push ads, an ad and billing service that is not
// rebuilt here. It answers unpaid: the balance starts at 0, is kept in the app's SharedPreferences,
// and nothing here raises it.
package com.waps;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppConnect {
	public static final String PREFS = "AppConnect";
	public static final String BALANCE = "balance";
	private static final String CURRENCY = "points";
	private static AppConnect instance;

	private Context context;
	private int pushIcon;

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null)
			instance = new AppConnect();
		instance.context = context.getApplicationContext();
		return instance;
	}

	private SharedPreferences points() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void setPushIcon(int icon) {
		pushIcon = icon;
	}

	public void getPushAd() {
		Log.i("AppConnect", "push ad asked for, icon " + pushIcon);
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, points().getInt(BALANCE, 0));
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		int balance = points().getInt(BALANCE, 0);
		if (balance < amount) {
			notifier.getUpdatePointsFailed("balance " + balance + " is below " + amount);
			return;
		}
		points().edit().putInt(BALANCE, balance - amount).commit();
		notifier.getUpdatePoints(CURRENCY, balance - amount);
	}

	public void showOffers(Context context) {
		Log.i("AppConnect", "offers asked for");
	}

	/** Releases the instance; the next getInstance makes a new one. */
	@Override
	public void finalize() {
		synchronized (AppConnect.class) {
			if (instance == this)
				instance = null;
		}
	}
}
