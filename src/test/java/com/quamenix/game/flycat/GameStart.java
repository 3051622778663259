/*
 * Each step needs the state left by the one before it. The check activity is built from the very
 * intent the game asked with. The main looper is idled before the dialog is read and before the
 * view is drawn, because posted work runs only then. The check's answer reaches the game only
 * through receiveResult.
 */
package com.quamenix.game.flycat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: Robolectric hosts the app the way a phone would. It launches the launcher
 * activity, starts the point check that it asks for and prints what that shows, hands the touches
 * given as -Dtouches=x,y;x,y to the game and writes the game view to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
	@Test
	public void start() throws Exception {
		// The launch intent resolves the manifest's launcher activity; with none, getComponent
		// would throw.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity game = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		// This is the start-for-result the game made during setup; it is null if none was asked
		// for.
		IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
		Activity check = Robolectric.buildActivity(
				Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class), asked.intent).setup().get();
		// Runs the work the check posted to the main thread, so its dialog is showing before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog shown = ShadowDialog.getLatestDialog();
		// Only a showing AlertDialog is printed: its title and message, then the label of each
		// button that exists.
		if (shown instanceof AlertDialog && shown.isShowing()) {
			System.out.println(shadowOf((AlertDialog) shown).getTitle() + ": " + shadowOf((AlertDialog) shown).getMessage());
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
				Button button = ((AlertDialog) shown).getButton(which);
				if (button != null)
					System.out.println("[" + button.getText() + "]");
			}
		}
		// Robolectric does not pass results between activities, so the check's result code and
		// intent go to the game by hand, and only once the check has finished, since an open check
		// has given no answer.
		if (check.isFinishing())
			shadowOf(game).receiveResult(asked.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
		System.out.println(game.isFinishing() ? "the game closed" : "the game is open");

		// For example, -Dtouches=100,200;300,400 gives two taps. Empty pieces from a missing
		// property or a trailing ';' are skipped, and a piece without a comma throws.
		for (String touch : System.getProperty("touches", "").split(";")) {
			if (touch.isEmpty())
				continue;
			String[] xy = touch.split(",");
			float x = Float.parseFloat(xy[0].trim()), y = Float.parseFloat(xy[1].trim());
			// Each tap is a down at time 0 and an up at time 10 at the same point.
			game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			game.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		}
		// The sleep gives the player thread time to draw the taps; the idle then runs any UI work
		// they posted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		GameView view = (GameView) game.findViewById(R.id.gameView);
		// The bitmap takes the view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// The path is relative to the working directory, so the target folder must already exist
		// there.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/screen.png");
	}
}
