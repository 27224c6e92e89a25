/*
 * Loads one bitmap from the launching intent when the activity is created, shows it, and on save
 * writes a JPEG that the caller then reads back from a fixed file in external storage. The result
 * code is the only signal sent back; no data intent is returned.
 */
package com.km.aquariumphotoframe.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.km.aquariumphotoframe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the image of the "image-path" extra (or the "res" drawable). Save writes the crop, the
 * largest centred square when "squareCrop" is set, else the whole image, to temp_selected_pic.jpg at
 * the external storage root and returns RESULT_OK. Cancel and back return RESULT_CANCELED.
 */
public class CropImage extends Activity {

	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crop_image);

		// A path extra wins over the res extra, and a missing res extra reaches decodeResource as
		// 0.
		String path = getIntent().getStringExtra("image-path");
		if (path != null) {
			mBitmap = BitmapFactory.decodeFile(path);
		} else {
			mBitmap = BitmapFactory.decodeResource(getResources(), getIntent().getIntExtra("res", 0));
		}
		((ImageView) findViewById(R.id.imageCrop)).setImageBitmap(mBitmap);
	}

	public void onSaveClick(View v) {
		if (mBitmap != null) {
			Bitmap crop = mBitmap;
			if (getIntent().hasExtra("squareCrop")) {
				// Example: a 120x80 image gives side 80 and origin (20, 0), the centred 80x80
				// square.
				int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
				crop = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2,
						(mBitmap.getHeight() - side) / 2, side, side);
			}
			File file = new File(Environment.getExternalStorageDirectory(), "temp_selected_pic.jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
				// RESULT_OK is set only once compress has run without an IOException. Otherwise,
				// or when there is no bitmap, finish runs with the activity's default result of
				// RESULT_CANCELED.
				setResult(RESULT_OK);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	public void onCancelClick(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
