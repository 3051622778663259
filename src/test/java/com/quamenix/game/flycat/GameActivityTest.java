/*
 * Launches GameActivity under Robolectric on a 480x800 dp screen and checks its start-up work,
 * touch handling, pause and resume, teardown and back key. Touches go to the player thread
 * (aaaaaaaaa), which draws a 12x12 coloured mark around each touch into the static frame bitmap.
 * Because that drawing happens on another thread, the pixel checks poll instead of reading once.
 */
package com.quamenix.game.flycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {
	private static GameActivity launch() {
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	private static void touch(Activity game, int action, int x, int y) {
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state; both times
		// are 0 here because the player uses only the position and the action.
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void awaitPixel(int x, int y, int color) throws InterruptedException {
		// Waits up to 150 times 20 ms, about 3 seconds, for the player thread to draw.
		for (int i = 0; i < 150 && GameActivity.mFrameBmp.getPixel(x, y) != color; i++)
			Thread.sleep(20);
		// Asserted again after the loop, so a colour that never appears fails with the pixel
		// actually found.
		assertEquals(color, GameActivity.mFrameBmp.getPixel(x, y));
	}

	@Test
	public void launchStartsPushServiceExtractsAssetsAndAsksForThePointCheck() {
		GameActivity game = launch();
		// The push service is expected to be the first service the launch starts.
		assertEquals(PushSercive.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
		// mPath is where the assets were extracted, so a file from the app's assets must exist
		// there after launch.
		assertTrue(new File(game.mPath, "placeholder.txt").isFile());
		// The view shows the same bitmap the player draws into, not a copy.
		assertSame(GameActivity.mFrameBmp, game.mGameView.frame);
		IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(SplashActivity.class.getName(), asked.intent.getComponent().getClassName());
		// Request code 10 is the one the activity's result handling has to match.
		assertEquals(10, asked.requestCode);
	}

	@Test
	public void launchLeavesPushServiceAloneWhenOneOfThePackagesServicesRuns() {
		Context app = RuntimeEnvironment.getApplication();
		RunningServiceInfo running = new RunningServiceInfo();
		running.service = new ComponentName(app, PushSercive.class);
		// A running service of the package in the ActivityManager list means launch must not start
		// another one.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		assertNull(shadowOf(launch()).getNextStartedService());
	}

	@Test
	public void touchesShowAsMarksAndTheViewDrawsFrameAndTitle() throws Exception {
		GameActivity game = launch();
		// Down, move and up become green, magenta and cyan marks, each centred on its touch.
		touch(game, MotionEvent.ACTION_DOWN, 100, 100);
		touch(game, MotionEvent.ACTION_MOVE, 100, 200);
		touch(game, MotionEvent.ACTION_UP, 100, 300);
		awaitPixel(100, 100, Color.GREEN);
		awaitPixel(100, 200, Color.MAGENTA);
		awaitPixel(100, 300, Color.CYAN);
		// The view is drawn into a bitmap of the full 480x800 screen, so both the frame and what
		// the view draws over it can be read.
		Bitmap shown = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		game.mGameView.draw(new Canvas(shown));
		assertEquals(Color.CYAN, shown.getPixel(100, 300));
		// This pixel is expected to fall on the title, drawn in rgb(255,200,0).
		assertEquals(Color.rgb(255, 200, 0), shown.getPixel(350, 415));
	}

	@Test
	public void aMissingGameFolderIsReportedThroughTheCallbackLog() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Creates the app's private folder with an empty assets folder and an assets.done marker.
		// The test expects the marker to stop extraction, so the game folder the player checks is
		// missing.
		File dir = app.getDir(app.getPackageName(), Context.MODE_PRIVATE);
		new File(dir, "assets").mkdirs();
		new File(dir, "assets.done").createNewFile();
		// The player calls its error callback and returns at once when the folder is missing, so
		// the join ends well before 3 seconds.
		launch().runThread.join(3000);
		// ERR_NO_GAME is -1, and the activity is expected to log it under this tag.
		assertEquals("onError : -1", ShadowLog.getLogsForTag("Fire GamePlayer").get(0).msg);
	}

	@Test
	public void aPausedGameHoldsTouchesUntilResumeAndDestroyStopsThePlayer() throws Exception {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		// A touch made while paused is queued, and the player waits without drawing it.
		GameActivity game = controller.pause().get();
		touch(game, MotionEvent.ACTION_DOWN, 300, 600);
		Thread.sleep(300);
		// 300 ms is enough for an unpaused player to draw, so no green here shows the pause held.
		assertNotEquals(Color.GREEN, GameActivity.mFrameBmp.getPixel(300, 600));
		controller.resume();
		awaitPixel(300, 600, Color.GREEN);
		// Destroy is expected to interrupt the player, which ends its wait loop and lets the join
		// return.
		controller.pause().stop().destroy();
		game.runThread.join(3000);
		assertFalse(game.runThread.isAlive());
	}

	@Test
	public void backFinishesOnlyOnTheSecondPress() {
		GameActivity game = launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The first press shows the R.string.chickagain toast and keeps the activity open.
		assertEquals(game.getString(R.string.chickagain), ShadowToast.getTextOfLatestToast());
		assertFalse(game.isFinishing());
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(game.isFinishing());
	}
}
