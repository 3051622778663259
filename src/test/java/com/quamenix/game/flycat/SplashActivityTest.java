/*
 * Runs the point check that GameActivity starts for result, using the AppConnect balance kept in
 * shared preferences. With no points the check shows an offer dialog and stays open. With 15
 * points it spends 10, returns 1 and keeps the game. With no network it neither spends nor closes.
 * The fields carry the game and its request from check() to returnResult within one test.
 */
package com.quamenix.game.flycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.waps.AppConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private GameActivity game;
	private IntentForResult asked;

	/** Launches the game and the point check that it asks for. */
	private SplashActivity check() {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		asked = shadowOf(game).getNextStartedActivityForResult();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, asked.intent).setup().get();
		// Idling runs the posted work, such as the dialog and the points callbacks, before the
		// test looks at it.
		shadowOf(Looper.getMainLooper()).idle();
		return splash;
	}

	private void returnResult(SplashActivity splash) {
		// The result carries no data, so only the result code decides what the game does.
		shadowOf(game).receiveResult(asked.intent, shadowOf(splash).getResultCode(), null);
	}

	private static SharedPreferences points() {
		// This is the same preferences file the points account reads, so a test can set the
		// balance before the check runs.
		return RuntimeEnvironment.getApplication().getSharedPreferences(AppConnect.PREFS, Context.MODE_PRIVATE);
	}

	@Test
	public void unpaidGetsTheOfferDialogAndNoResult() {
		SplashActivity splash = check();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertFalse(splash.isFinishing());

		// The positive button opens the offers but must leave the check open.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("offers asked for", ShadowLog.getLogsForTag("AppConnect").get(0).msg);
		assertFalse(splash.isFinishing());

		// The negative button closes the check with RESULT_CANCELED, and passing that back must
		// finish the game.
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());
		returnResult(splash);
		assertTrue(game.isFinishing());
	}

	@Test
	public void enoughPointsReturnOneSpendTenAndKeepTheGame() {
		// commit writes synchronously, so the balance is in place before the check reads it.
		points().edit().putInt(AppConnect.BALANCE, 15).commit();
		SplashActivity splash = check();
		assertEquals(1, shadowOf(splash).getResultCode());
		assertTrue(splash.isFinishing());
		returnResult(splash);
		assertFalse(game.isFinishing());
		// 15 minus the 10 spent leaves 5.
		assertEquals(5, points().getInt(AppConnect.BALANCE, -1));
	}

	@Test
	public void withoutANetworkTheCheckStaysOpen() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network stands for no connection at all.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		points().edit().putInt(AppConnect.BALANCE, 15).commit();
		SplashActivity splash = check();
		assertFalse(splash.isFinishing());
		// Still 15, so nothing was spent.
		assertEquals(15, points().getInt(AppConnect.BALANCE, -1));
	}
}
