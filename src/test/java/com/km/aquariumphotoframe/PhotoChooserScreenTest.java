/*
 * Robolectric tests of the photo chooser. The button's text and target depend on whether a cropped
 * photo path is stored. A gallery pick travels through CropImage into the app folder before the
 * editor opens. Gallery, a ContentProvider registered under the gallery authority, answers the
 * picked Uri.
 */
package com.km.aquariumphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import com.km.aquariumphotoframe.crop.CropImage;
import com.km.aquariumphotoframe.utils.PreferenceUtil;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoChooserScreenTest {

	/** The gallery's side: a content Uri whose row holds the picked file's path. */
	public static class Gallery extends ContentProvider {
		/**
		 * The field is static so the test can set the picked file before the provider is created
		 * and queried.
		 */
		static String path;

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			// Every query, whatever its Uri or projection, gets one row with path under the DATA
			// column, the column a path lookup such as BitmapUtil.getPath reads.
			cursor.addRow(new Object[]{path});
			return cursor;
		}
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void buttonOpensGalleryWithoutPhotoAndEditorWithOne() {
		PhotoChooserScreen chooser = Robolectric.setupActivity(PhotoChooserScreen.class);
		Button button = chooser.findViewById(R.id.button_SelectedPic);
		// With no stored photo the button reads Select Image and opens an ACTION_PICK chooser for
		// any image type.
		assertEquals("Select Image", button.getText().toString());
		button.performClick();
		Intent gallery = shadowOf(chooser).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals("image/*", gallery.getType());

		PreferenceUtil.setImagePath(chooser, "/stored/CroppedImage-1.jpg");
		// The chooser is rebuilt so that the new instance sees the stored path.
		chooser = Robolectric.setupActivity(PhotoChooserScreen.class);
		button = chooser.findViewById(R.id.button_SelectedPic);
		assertEquals("Change Image", button.getText().toString());
		button.performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
		// With a photo stored, the button opens the editor and the chooser finishes itself.
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void galleryPickIsCroppedSquareStoredAndOpensEditor() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		Gallery.path = TestImages.save("DCIM/photo.png", TestImages.solid(120, 80, Color.GREEN)).getPath();
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		ActivityController<PhotoChooserScreen> controller = Robolectric.buildActivity(PhotoChooserScreen.class).setup();
		PhotoChooserScreen chooser = controller.get();
		ShadowActivity shadow = shadowOf(chooser);
		chooser.findViewById(R.id.button_SelectedPic).performClick();
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/images/1")));

		Intent cropRequest = shadow.getNextStartedActivityForResult().intent;
		// The chooser resolves the content Uri to the file path and passes it to CropImage as
		// image-path.
		assertEquals(Gallery.path, cropRequest.getStringExtra("image-path"));
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropRequest).setup().get();
		crop.onSaveClick(null);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// the chooser is rebuilt (rotation) while the crop screen is open
		chooser = controller.recreate().get();
		shadow = shadowOf(chooser);
		// 102 is the crop request code. The result carries no data, since CropImage only writes
		// the temp file.
		chooser.onActivityResult(102, Activity.RESULT_OK, null);

		String stored = PreferenceUtil.getImagePath(chooser);
		assertTrue(stored, stored.startsWith(root + "/Aquarium Photo Frame/CroppedImage-"));
		Bitmap saved = BitmapFactory.decodeFile(stored);
		// The 120x80 pick comes back as its centred 80x80 square, so the chooser asked for
		// squareCrop.
		assertEquals(80, saved.getWidth());
		assertEquals(80, saved.getHeight());
		TestImages.assertColorNear(Color.GREEN, saved.getPixel(40, 40));
		// The temp file is gone once the crop has been stored under the app folder.
		assertFalse(new File(root, "temp_selected_pic.jpg").exists());
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
