/*
 * Checks AELoading.Extract against small zip files built in the app's cache folder. The first test
 * expects only entries under assets/ to be copied, with that prefix dropped from their paths. It
 * also expects a second call with the same apk and name to return the same path without copying
 * again. The second test expects an apk that cannot be read to give null and to leave nothing
 * behind, so that a later call on a real file still extracts it.
 */
package com.quamenix.game.flycat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AELoadingTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void extractCopiesOnlyTheAssetsAndOnlyOnce() throws Exception {
		// The fixed seed 7 yields the same 5000 bytes on every run, so a content mismatch can be
		// reproduced.
		byte[] data = new byte[5000];
		new Random(7).nextBytes(data);
		File apk = new File(app.getCacheDir(), "game.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			// One entry lies inside assets/ and one outside, so the test can tell whether the copy
			// was filtered.
			for (String name : new String[] { "assets/level/one/map.bin", "res/raw/other.bin" }) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(data);
			}
		}
		String path = new AELoading(app).Extract(apk.getPath(), "game");
		File copied = new File(path, "level/one/map.bin");
		assertArrayEquals(data, Files.readAllBytes(copied.toPath()));
		// Looks beside the extracted folder, where the res entry would appear if entries outside
		// assets/ were written out.
		assertFalse(new File(path, "../res").exists());

		// The copied file is removed before the second run, so a returned path with no recreated
		// file shows that this run did no extraction.
		copied.delete();
		assertEquals(path, new AELoading(app).Extract(apk.getPath(), "game"));
		assertFalse(copied.exists());
	}

	@Test
	public void anUnreadableApkGivesNullAndIsTriedAgainOnTheNextRun() throws Exception {
		File apk = new File(app.getCacheDir(), "none.apk");
		// No file exists at this path yet, so the apk cannot be opened.
		assertNull(new AELoading(app).Extract(apk.getPath(), "none"));

		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/map.bin"));
			zip.write(7);
		}
		// The apk now exists under the same name, so a null result would mean the failed first try
		// had been recorded as done.
		String path = new AELoading(app).Extract(apk.getPath(), "none");
		// The length of 1 is the single byte written by zip.write(7).
		assertEquals(1, new File(path, "map.bin").length());
	}
}
