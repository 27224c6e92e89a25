/*
 * Runs CropImage through Robolectric with intents built the way its callers build them. It checks
 * the result code, the finishing state and the JPEG left in external storage.
 */
package com.km.aquariumphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import com.km.aquariumphotoframe.crop.CropImage;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

	private CropImage open(Intent intent) {
		// setup drives the activity to resumed, so onCreate has already decoded the image.
		return Robolectric.buildActivity(CropImage.class, intent).setup().get();
	}

	private Bitmap output() {
		return BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(),
				"temp_selected_pic.jpg").getPath());
	}

	@Test
	public void saveWritesCentredSquareOrWholeImage() throws Exception {
		// 120x80, its left 20 columns blue: the centred square (x 20..99) is all red
		Bitmap wide = TestImages.solid(120, 80, Color.RED);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		new Canvas(wide).drawRect(0, 0, 20, 80, blue);
		String path = TestImages.save("wide.png", wide).getPath();

		// The squareCrop extra only has to be present; its value is never read.
		CropImage crop = open(new Intent().putExtra("image-path", path).putExtra("squareCrop", "squareCrop"));
		crop.onSaveClick(null);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertTrue(crop.isFinishing());
		Bitmap square = output();
		assertEquals(80, square.getWidth());
		assertEquals(80, square.getHeight());
		// Crop x 2 is source x 22, inside the red part. JPEG is lossy, so the colour is compared
		// loosely.
		TestImages.assertColorNear(Color.RED, square.getPixel(2, 40));

		open(new Intent().putExtra("image-path", path)).onSaveClick(null);
		// Without squareCrop the whole 120-pixel-wide image is written, replacing the previous
		// file.
		assertEquals(120, output().getWidth());
	}

	@Test
	public void cancelAndBackReturnCanceled() {
		CropImage crop = open(new Intent().putExtra("res", R.drawable.selectimage));
		crop.onCancelClick(null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertTrue(crop.isFinishing());

		crop = open(new Intent().putExtra("res", R.drawable.selectimage));
		// Back yields RESULT_CANCELED through the activity's default result, since CropImage sets
		// none on that path.
		crop.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertTrue(crop.isFinishing());
	}
}
