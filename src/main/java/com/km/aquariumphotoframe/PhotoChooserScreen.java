/*
 * Lets the user pick a gallery image, crop it, and keep one saved copy whose path is stored in
 * preferences before MainActivity opens. With no stored path, chooseImage starts a gallery pick.
 * Its result records the image path, sets code, and hands this screen as the
 * OnImageSelectedListener to a CustomPicker; onImageSelected then launches CropImage with the
 * chosen shape. The crop result is read back from temp_selected_pic.jpg in the external storage
 * root. setImage saves it in the app folder, replaces the previously stored file and deletes the
 * temp file. The field code links these steps and survives recreation through the saved state
 * bundle.
 */
package com.km.aquariumphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.km.aquariumphotoframe.crop.CropImage;
import com.km.aquariumphotoframe.crop.ImageObject;
import com.km.aquariumphotoframe.listener.OnImageSelectedListener;
import com.km.aquariumphotoframe.utils.BitmapUtil;
import com.km.aquariumphotoframe.utils.IOUtilities;
import com.km.aquariumphotoframe.utils.PreferenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhotoChooserScreen extends Activity implements
		OnImageSelectedListener {

	/**
	 * Request code for the gallery pick; it must differ from CROP_REQUEST_GALLERY_IMG so
	 * onActivityResult can tell the two results apart.
	 */
	private final int REQUEST_CODE_ADD_IMAGE = 1000;
	private Button mButtonSelectImage;
	/**
	 * Folder named after the app in external storage; onCreate creates it if needed, and
	 * saveBitmapPathInPreferences writes each saved copy into it.
	 */
	private File myDir;
	/**
	 * Path of the crop output; set only when a crop result arrives with code equal to
	 * CODE_SELECTED_PIC, and read by setImage.
	 */
	private String resultPathBig;

	private int shape; // selected crop shape

	private Uri mFileUri;
	/**
	 * Path derived from the picked Uri; while it is null, onImageSelected sends CropImage a
	 * drawable resource instead of a path.
	 */
	private String mStringImagePath;

	private final int CROP_REQUEST_GALLERY_IMG = 102;
	private final String CODE_SELECTED_PIC = "selected_pic";

	private String code = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_choose);

		mButtonSelectImage = (Button) findViewById(R.id.button_SelectedPic);
		if (savedInstanceState != null) {
			code = savedInstanceState.getString("code");
		}

		String root = Environment.getExternalStorageDirectory().toString();
		myDir = new File(root + "/" + getString(R.string.app_name));
		if (!myDir.exists()) {
			myDir.mkdirs();
		}

		// An empty stored path means no copy has been saved yet; matches("") is true only for the
		// empty string.
		if (PreferenceUtil.getImagePath(PhotoChooserScreen.this).matches("")) {
			mButtonSelectImage.setText("Select Image");
		} else {
			mButtonSelectImage.setText("Change Image");
		}
	}

	/**
	 * With no stored image, opens the system picker for any image type. Otherwise it goes straight
	 * to MainActivity and closes this screen, so the stored image is not replaced from here.
	 */
	public void chooseImage(View v) {
		if (PreferenceUtil.getImagePath(PhotoChooserScreen.this).matches("")) {
			Intent intentgallery = new Intent(Intent.ACTION_PICK);
			intentgallery.setType("image/*");
			intentgallery.setAction(Intent.ACTION_PICK);
			startActivityForResult(intentgallery, REQUEST_CODE_ADD_IMAGE);
			overridePendingTransition(R.anim.open_next, R.anim.close_main);
		} else {
			Intent in = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(in);
			finish();
			overridePendingTransition(R.anim.open_next, R.anim.close_main);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CROP_REQUEST_GALLERY_IMG:
			if (resultCode == Activity.RESULT_OK) {
				// Starts as the storage root; only the selected-pic case appends the temp file
				// name. For any other code the folder itself is opened, which fails, so
				// getBitmapFromPath returns null and nothing happens.
				String filePath = "" + Environment.getExternalStorageDirectory();

				// code is assigned when the gallery result arrives, before cropping starts, and
				// kept across a rebuild of this screen by onSaveInstanceState.
				if (code.equals(CODE_SELECTED_PIC)) {
					filePath += File.separator + "temp_selected_pic.jpg";
					resultPathBig = filePath;
				}

				if (filePath != null) {
					Bitmap bitmap = getBitmapFromPath(filePath);
					if (bitmap != null) {
						Resources res = getResources();
						ImageObject img = new ImageObject(bitmap, res);
						img.setShape(shape);
						// setImage decodes resultPathBig again rather than using the bitmap passed
						// here.
						setImage(bitmap, code);
					}
				}
			}
			break;

		case REQUEST_CODE_ADD_IMAGE:
			if (resultCode == Activity.RESULT_OK) {
				// getData holds the picked image's Uri; the result of BitmapUtil.getPath is what
				// later goes to CropImage as image-path.
				mFileUri = data.getData();
				mStringImagePath = BitmapUtil.getPath(this, mFileUri);
				code = CODE_SELECTED_PIC;
				// Cropping is not launched here; the CustomPicker built in startCropImageActivity
				// receives this screen, and CropImage is started from onImageSelected.
				startCropImageActivity(mStringImagePath, CROP_REQUEST_GALLERY_IMG,
						0, data, code);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Saves, deletes the temp file and moves on only if resultPathBig decodes and its copy is
	 * saved. Otherwise the screen stays as it is.
	 */
	public void setImage(Bitmap bitmap, String code) {
		Bitmap selectedBitmap = null;

		if (resultPathBig != null) {
			selectedBitmap = getBitmapFromPath(resultPathBig);
		}

		if (selectedBitmap != null
				&& saveBitmapPathInPreferences(selectedBitmap, CODE_SELECTED_PIC)) {

			// Same temp path the crop result was read from; it is deleted only after the copy has
			// been saved.
			String tempFilePath = "" + Environment.getExternalStorageDirectory();
			tempFilePath += File.separator + "temp_selected_pic.jpg";

			removeCroppedImageFromSDCard(tempFilePath);

			Intent i = new Intent(PhotoChooserScreen.this, MainActivity.class);

			startActivity(i);
			finish();
			overridePendingTransition(R.anim.open_next, R.anim.close_main);
		}
	}

	// to retrieve bitmap from specified path
	private Bitmap getBitmapFromPath(String path) {
		// Returns null when the file cannot be opened or cannot be decoded. The stream is reopened
		// for the second decode because the bounds pass has already consumed it.
		Bitmap bitmap = null;

		InputStream is = null;

		try {
			is = new FileInputStream(path);

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, o);

			BitmapFactory.Options options = new BitmapFactory.Options();

			IOUtilities.closeStream(is);

			is = new FileInputStream(path);

			bitmap = BitmapFactory.decodeStream(is, null, options);

		} catch (FileNotFoundException e) {
		} finally {
			IOUtilities.closeStream(is);
		}
		return bitmap;
	}

	public void startCropImageActivity(String path, int reqCode, int res,
			Intent intent, String imageCode) {
		// This screen is passed twice, as the context and as the OnImageSelectedListener.
		CustomPicker cs = new CustomPicker(PhotoChooserScreen.this,
				PhotoChooserScreen.this);

	}

	/**
	 * shape is kept for the crop result; shape 1 also requests a square crop. Without a
	 * gallery path, the crop opens the bundled selectimage drawable.
	 */
	public void onImageSelected(int shape) {
		this.shape = shape;
		Intent myintent = new Intent();
		myintent.putExtra("shape", shape);
		switch (shape) {
		case 1:
			myintent.putExtra("squareCrop", "squareCrop");
			break;
		default:
			break;
		}
		myintent.setClass(PhotoChooserScreen.this, CropImage.class);
		if (mStringImagePath != null) {
			myintent.putExtra("image-path", mStringImagePath);
			myintent.putExtra("imagecode", code);
		} else {
			myintent.putExtra("res", R.drawable.selectimage);
		}
		// The crop result returns to onActivityResult under CROP_REQUEST_GALLERY_IMG.
		startActivityForResult(myintent, CROP_REQUEST_GALLERY_IMG);
	}

	private boolean saveBitmapPathInPreferences(Bitmap bitmap, String code) {

		// The timestamp gives every saved copy a new name. The previously stored file is deleted
		// before the new path is stored, so only the latest copy remains. Returns false if the
		// copy could not be written.
		String fname = "CroppedImage-" + System.currentTimeMillis() + ".jpg";
		// With a millisecond timestamp in the name, this delete only runs if a copy was saved in
		// the same millisecond.
		File file = new File(myDir, fname);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out = null;
		try {

			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();

			// The only caller passes CODE_SELECTED_PIC, so the old stored file is removed and the
			// new path recorded. With any other code, the copy would be written but not recorded.
			if (code.equals(CODE_SELECTED_PIC)) {
				removeCroppedImageFromSDCard(PreferenceUtil
						.getImagePath(PhotoChooserScreen.this));
				PreferenceUtil.setImagePath(PhotoChooserScreen.this,
						file.getPath());
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			IOUtilities.closeStream(out);
		}
	}

	/**
	 * Paths that do not exist are skipped, so calling this twice on the same path is harmless.
	 */
	private void removeCroppedImageFromSDCard(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate; without it, a crop result arriving after the screen was rebuilt
		// would find code unset.
		outState.putString("code", code);
	}

	protected void onDestroy() {
		super.onDestroy();
	};
}
