/*
 * Checks the two ways the push service comes into play. Creating PushSercive must leave a
 * TimerTask in its private mTimerTask field that asks AppConnect for a push ad. An
 * ACTION_BOOT_COMPLETED broadcast must start the service.
 */
package com.quamenix.game.flycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Test
	public void theCreatedServiceSchedulesATaskThatAsksForAPushAd() throws Exception {
		PushSercive service = Robolectric.buildService(PushSercive.class).create().get();
		// Reflection is used because the field is private.
		Field field = PushSercive.class.getDeclaredField("mTimerTask");
		field.setAccessible(true);
		TimerTask task = (TimerTask) field.get(service);
		// cancel is true only while the task still has a run scheduled. It also stops the Timer
		// from running the task alongside the direct call below.
		assertTrue(task.cancel());
		// Running on the test thread puts the log entry in place before the assertion.
		task.run();
		assertTrue(ShadowLog.getLogsForTag("AppConnect").get(0).msg.startsWith("push ad asked for"));
	}

	@Test
	public void bootCompletedStartsThePushService() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered on the main looper, so it must be idled before the started
		// service can be seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PushSercive.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
