/*
 * Test helpers that make solid-colour ARGB_8888 bitmaps, store them as lossless PNG files for the
 * code under test to read, and compare colours channel by channel with a tolerance.
 */
package com.km.aquariumphotoframe;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Image files for the tests, and a colour check that allows for JPEG's loss. */
final class TestImages {

	static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** Saves the bitmap as PNG under the external storage root; name may hold a folder. */
	static File save(String name, Bitmap bitmap) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		// Creates any folders named in name first, so a name such as a/b.png can be written.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static void assertColorNear(int expected, int actual) {
		// Alpha is ignored: 0xFF102030 against 0xFF152535 sums 5+5+5=15 and passes, while a total
		// of 24 or more fails.
		int diff = Math.abs(Color.red(expected) - Color.red(actual))
				+ Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual));
		assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected), diff < 24);
	}
}
