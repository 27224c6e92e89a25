/*
 * Robolectric tests of the editor, MainActivity. Each test seeds stored preferences or files,
 * builds the activity and drives it through its click handlers, dialogs and activity results. It
 * then checks the picture in imageViewFrame, the root background and what the editor stores. The
 * colour constants are the solid colours the tests expect from the frame, background and starter
 * drawables.
 */
package com.km.aquariumphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import com.km.aquariumphotoframe.crop.CropImage;
import com.km.aquariumphotoframe.utils.PreferenceUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final int FRAME_2 = 0xFF8B4513, FRAME_3 = 0xFFA0A0B0, FRAME_4 = 0xFFA02030;
	private static final int BACKGROUND_4 = 0xFF6A3D9A, BACKGROUND_6 = 0xFF101850;
	private static final int STARTER = 0xFFDDDDDD, SELECTIMAGE = 0xFFF0C020;

	private final Context app = RuntimeEnvironment.getApplication();

	private static Bitmap shown(MainActivity editor) {
		// Reads the bitmap behind the frame preview, which the checks sample pixel by pixel.
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageViewFrame)).getDrawable()).getBitmap();
	}

	private static int backgroundColor(MainActivity editor) {
		// The root view's background bitmap is sampled at its corner to tell the backgrounds
		// apart.
		return ((BitmapDrawable) editor.findViewById(R.id.root_view_activity_main).getBackground())
				.getBitmap().getPixel(0, 0);
	}

	@Test
	public void editorShowsStoredPhotoInStoredFrameOverStoredBackground() throws Exception {
		File photo = TestImages.save("photo.png", TestImages.solid(50, 50, Color.GREEN));
		PreferenceUtil.setImagePath(app, photo.getPath());
		// Stored indexes are zero-based: frame index 2 is frame_3 and background index 3 is
		// BACKGROUND_4.
		PreferenceUtil.setFrameIndex(app, 2);
		PreferenceUtil.setBackgroundIndex(app, 3);

		MainActivity editor = Robolectric.setupActivity(MainActivity.class);
		// frame_3: 300x300, opening 240x180 at (30, 60); the photo, fitted to 240 wide, overlaps it
		Bitmap shown = shown(editor);
		assertEquals(300, shown.getWidth());
		// Pixels (5, 5) and (150, 40) lie above the opening's top at y 60, so they show the frame,
		// while (150, 100) lies inside the opening.
		assertEquals(FRAME_3, shown.getPixel(5, 5));
		assertEquals(FRAME_3, shown.getPixel(150, 40));
		assertEquals(Color.GREEN, shown.getPixel(150, 100));
		assertEquals(BACKGROUND_4, backgroundColor(editor));
	}

	@Test
	public void framesAndBackgroundsAreChosenInTheirDialogs() {
		MainActivity editor = Robolectric.setupActivity(MainActivity.class);
		editor.addFrame(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewPager pager = dialog.findViewById(R.id.pager);
		// The frame dialog pages through four frames. Choosing page 3 and pressing Done applies
		// frame_4 and closes the dialog.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		dialog.findViewById(R.id.buttonBackgroundDone).performClick();
		assertFalse(dialog.isShowing());
		// frame_4: 280x320, opening 200x200 at (40, 60), the starter photo inside
		assertEquals(280, shown(editor).getWidth());
		assertEquals(FRAME_4, shown(editor).getPixel(5, 5));
		assertEquals(STARTER, shown(editor).getPixel(140, 160));

		editor.addFrame(null);
		dialog = ShadowDialog.getLatestDialog();
		pager = dialog.findViewById(R.id.pager);
		// Reopening starts on the applied frame, and cancelling after moving the pager leaves the
		// frame unchanged.
		assertEquals(3, pager.getCurrentItem());
		pager.setCurrentItem(0);
		dialog.cancel();
		assertEquals(FRAME_4, shown(editor).getPixel(5, 5));

		editor.addBackground(null);
		dialog = ShadowDialog.getLatestDialog();
		pager = dialog.findViewById(R.id.pager);
		// Backgrounds work the same way over six pages: Done applies the current page, and cancel
		// keeps the last applied one.
		assertEquals(6, pager.getAdapter().getCount());
		pager.setCurrentItem(5);
		dialog.findViewById(R.id.buttonBackgroundDone).performClick();
		assertEquals(BACKGROUND_6, backgroundColor(editor));

		editor.addBackground(null);
		dialog = ShadowDialog.getLatestDialog();
		pager = dialog.findViewById(R.id.pager);
		assertEquals(5, pager.getCurrentItem());
		pager.setCurrentItem(1);
		dialog.cancel();
		assertEquals(BACKGROUND_6, backgroundColor(editor));
	}

	@Test
	public void unresolvableUriCropsSelectImageAndReplacesStoredPhoto() throws Exception {
		// A stale cropped photo in the app folder, stored as current, must survive a cancelled
		// crop and be deleted by a saved one.
		File old = TestImages.save("Aquarium Photo Frame/CroppedImage-1.jpg", TestImages.solid(40, 40, Color.GREEN));
		PreferenceUtil.setImagePath(app, old.getPath());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity editor = controller.get();
		ShadowActivity shadow = shadowOf(editor);
		editor.addPhoto(null);
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("Unable to load image", ShadowToast.getTextOfLatestToast());

		Intent cropRequest = shadow.getNextStartedActivityForResult().intent;
		assertEquals(R.drawable.selectimage, cropRequest.getIntExtra("res", 0));
		Robolectric.buildActivity(CropImage.class, cropRequest).setup().get().onSaveClick(null);
		// the editor is rebuilt (rotation) while the crop screen is open
		editor = controller.recreate().get();
		// 102 is the crop request code the editor expects.
		editor.onActivityResult(102, Activity.RESULT_CANCELED, null);
		assertEquals(old.getPath(), PreferenceUtil.getImagePath(app));

		editor.onActivityResult(102, Activity.RESULT_OK, null);
		String stored = PreferenceUtil.getImagePath(app);
		// A saved crop is stored under a new CroppedImage- name in the app folder, and that path
		// replaces the old one.
		assertTrue(stored, stored.contains("/Aquarium Photo Frame/CroppedImage-"));
		assertTrue(new File(stored).exists());
		assertFalse(old.exists());
		// frame_1: 300x300, opening 210x210 at (45, 45)
		TestImages.assertColorNear(SELECTIMAGE, shown(editor).getPixel(150, 150));
	}

	@Test
	public void doneSavesFramedPictureAndIndexesAndFlipsCallBack() throws Exception {
		File old = TestImages.save("Aquarium Photo Frame/PicWithFrame-1.jpg", TestImages.solid(40, 40, Color.GREEN));
		PreferenceUtil.setImagePathForPicWithFrame(app, old.getPath());
		List<String> heard = new ArrayList<>();
		// The listener is kept in a local variable so it stays reachable, since shared preferences
		// hold listeners weakly.
		SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> heard.add(key);
		app.getSharedPreferences(app.getString(R.string.call_back), Context.MODE_PRIVATE)
				.registerOnSharedPreferenceChangeListener(listener);

		MainActivity editor = Robolectric.setupActivity(MainActivity.class);
		// Calling the dialog callbacks directly skips the pagers. Index 1 is frame_2, which is 320
		// wide.
		editor.onFrameAdded(1);
		editor.onBackgroundSelected(2);
		editor.onDoneClick(null);
		assertTrue(editor.isFinishing());
		String saved = PreferenceUtil.getImagePathForPicWithFrame(app);
		assertTrue(saved, saved.contains("/Aquarium Photo Frame/PicWithFrame-"));
		Bitmap picture = BitmapFactory.decodeFile(saved);
		assertEquals(320, picture.getWidth());
		assertEquals(FRAME_2, picture.getPixel(5, 5));
		assertFalse(old.exists());
		assertEquals(1, PreferenceUtil.getFrameIndex(app));
		assertEquals(2, PreferenceUtil.getBackgroundIndex(app));
		// Done writes the framed picture under a new PicWithFrame- name, deletes the old one,
		// stores both indexes and flips the call-back flag that the wallpaper engine reacts to.
		assertTrue(PreferenceUtil.getCallBackOnService(app));

		Robolectric.setupActivity(MainActivity.class).onDoneClick(null);
		// A second Done flips the flag back, so each save is a change the listener hears, and two
		// saves give two notifications.
		assertFalse(PreferenceUtil.getCallBackOnService(app));
		assertEquals(2, heard.size());
	}

	@Test
	public void adSdkStartsAtMostOncePer62Seconds() {
		SharedPreferences ads = app.getSharedPreferences("ADS", 0);
		Robolectric.setupActivity(MainActivity.class);
		// The first launch records its start time under lastad in the ADS preferences.
		long first = ads.getLong("lastad", 0);
		assertTrue(first > 0);

		ads.edit().putLong("lastad", first - 61000).commit();
		Robolectric.setupActivity(MainActivity.class);
		// 61 seconds after the last start nothing restarts and the stamp is kept. At 63 seconds
		// the stamp is renewed.
		assertEquals(first - 61000, ads.getLong("lastad", 0));

		ads.edit().putLong("lastad", first - 63000).commit();
		Robolectric.setupActivity(MainActivity.class);
		assertTrue(ads.getLong("lastad", 0) >= first);
	}
}
