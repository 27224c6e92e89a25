/*
 * Lets the user put a gallery photo inside a chosen frame over a chosen background, shows the
 * combined picture, and saves it on Done. A photo goes from the gallery pick through CustomPicker,
 * whose callback onImageSelected launches CropImage. The crop returns as a temp file, which is
 * copied into the app folder, stored as a path in preferences, and then deleted. The frame and
 * background dialogs call back onFrameAdded and onBackgroundSelected, which re-render at once, but
 * the indices are persisted only in onDoneClick.
 */
package com.km.aquariumphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dexati.adclient.Dexati;
import com.km.aquariumphotoframe.crop.CropImage;
import com.km.aquariumphotoframe.crop.ImageObject;
import com.km.aquariumphotoframe.inside_aquarium.FrameSpace;
import com.km.aquariumphotoframe.listener.OnBackgroundSelectedListener;
import com.km.aquariumphotoframe.listener.OnFrameAddedListener;
import com.km.aquariumphotoframe.listener.OnImageSelectedListener;
import com.km.aquariumphotoframe.utils.AppConstant;
import com.km.aquariumphotoframe.utils.BitmapUtil;
import com.km.aquariumphotoframe.utils.IOUtilities;
import com.km.aquariumphotoframe.utils.PreferenceUtil;
import com.km.aquariumphotoframe.utils.ScalingUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MainActivity extends Activity implements OnImageSelectedListener, 
	OnBackgroundSelectedListener, OnFrameAddedListener {

	/**
	 * These request codes tell the two onActivityResult branches apart: the gallery pick and the
	 * crop.
	 */
	private final int REQUEST_CODE_ADD_IMAGE = 1000;
	private final int CROP_REQUEST_GALLERY_IMG = 102;
	
	private Uri mFileUri;
	private ImageView mImageViewPhoto;

	/**
	 * The latest photo-in-frame composite, shown in the ImageView and written to disk by
	 * onDoneClick.
	 */
	private Bitmap bmpPicWithFrame = null;
	/**
	 * The app folder on external storage, named after the app; copies of cropped photos and
	 * composites go here.
	 */
	private File myDir;

	private int backgroundIndex;
	private int frameIndex;
	private static final String TAG = "KM";
	private final String CODE_SELECTED_PIC = "selected_pic";
	/**
	 * Only CODE_SELECTED_PIC is ever assigned here, in the gallery branch, and onCreate restores
	 * it from the saved state.
	 */
	private String code = null;
	private int shape;
	protected String mStringImagePath;
	private String resultPathBig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		
		setContentView(R.layout.activity_main);

		// Ad setup runs only when more than 62 seconds (62 * 1000 ms) have passed since the time
		// stored under lastad; with nothing stored, the default 0 lets the first launch through.
		SharedPreferences prefs = getSharedPreferences("ADS", MODE_PRIVATE);
		if (System.currentTimeMillis()
		         - prefs.getLong("lastad", 0) > 62 * 1000) {
		    Dexati.initialize(this);
		    SharedPreferences.Editor edit = prefs.edit();
		    edit.putLong("lastad", System.currentTimeMillis());
		    edit.commit();
		}

		mImageViewPhoto = (ImageView) findViewById(R.id.imageViewFrame);
		if (savedInstanceState != null) {
			code = savedInstanceState.getString("code");
		}
		
		String root = Environment.getExternalStorageDirectory().toString();
		myDir = new File(root + "/" + getString(R.string.app_name));
		if (!myDir.exists()) {
			myDir.mkdirs();
		}
		
		// Restores the choices saved by the last onDoneClick and renders them.
		backgroundIndex = PreferenceUtil.getBackgroundIndex(MainActivity.this);
		frameIndex = PreferenceUtil.getFrameIndex(MainActivity.this);
		
		
		onBackgroundSelected(backgroundIndex);
		bmpPicWithFrame = setSelectedImageOnFrame(frameIndex);
		mImageViewPhoto.setImageBitmap(bmpPicWithFrame);

	}

	public void addPhoto(View v){
		Intent intentgallery = new Intent(Intent.ACTION_PICK);
		intentgallery.setType("image/*");
		intentgallery.setAction(Intent.ACTION_PICK);
		startActivityForResult(intentgallery, REQUEST_CODE_ADD_IMAGE);
		overridePendingTransition(R.anim.open_next, R.anim.open_main);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case CROP_REQUEST_GALLERY_IMG:
			if (resultCode == Activity.RESULT_OK) {

				// The crop result is read from temp_selected_pic.jpg in the external storage root.
				// Its path is kept in resultPathBig for setImage. code outlives a rebuild of this
				// screen through onSaveInstanceState.
				String tempPath = "" + Environment.getExternalStorageDirectory();
				if (code.equals(CODE_SELECTED_PIC)) {
					tempPath += File.separator + "temp_selected_pic.jpg";
					resultPathBig = tempPath;
				}

				if (tempPath != null) {
					Bitmap bitmap = getBitmapFromPath(tempPath);
					if (bitmap != null) {
						Resources res = getResources();
						ImageObject img = new ImageObject(bitmap, res);
						img.setShape(shape);

						setImage(bitmap, code);
					}

				}

			}
			break;
		case REQUEST_CODE_ADD_IMAGE:

			if (resultCode == Activity.RESULT_OK) {

				// BitmapUtil.getPath turns the content Uri into a file path, which CropImage later
				// receives as image-path.
				mFileUri = data.getData();

				mStringImagePath = BitmapUtil.getPath(MainActivity.this, mFileUri);

				code =  CODE_SELECTED_PIC;

				// This goes through CustomPicker, which calls onImageSelected before returning,
				// and that call launches CropImage.
				startCropImageActivity(mStringImagePath,
						CROP_REQUEST_GALLERY_IMG, 0, data, code);

			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	

	/**
	 * The bitmap argument only decides whether anything happens; the picture actually saved is
	 * decoded again from resultPathBig. The temp crop file is deleted only after its copy is
	 * stored, so a failed save leaves it on disk.
	 */
	public void setImage(Bitmap bitmap, String code) {

		if (bitmap != null) {

			Bitmap bitmap2 = null;
			if (resultPathBig != null) {
				bitmap2 = getBitmapFromPath(resultPathBig);
			}

			if (bitmap2 != null
					&& saveBitmapPathInPreferences(bitmap2, CODE_SELECTED_PIC)) {
				
				bmpPicWithFrame = setSelectedImageOnFrame(frameIndex);
				mImageViewPhoto.setImageBitmap(bmpPicWithFrame);
				
				// Code to remove the cropped file from the disk
				String filetoDelete = "" + Environment.getExternalStorageDirectory();
				filetoDelete += File.separator + "temp_selected_pic.jpg";
				removeCroppedImageFromSDCard(filetoDelete);
			}

		}

	}
	
	/**
	 * The millisecond timestamp keeps names distinct. The old photo is removed only after the new
	 * file is written, so a failed write leaves the stored path unchanged and returns false.
	 */
	private boolean saveBitmapPathInPreferences(Bitmap bitmap, String code) {
		final String fname = "CroppedImage-" + System.currentTimeMillis() + ".jpg";
		File file = new File(myDir, fname);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The data is encoded as PNG, for which the quality value 90 has no effect;
			// BitmapFactory identifies the format from the file's content, not its name.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			// Only CODE_SELECTED_PIC updates the stored photo path; any other code writes the file
			// and returns true without recording it.
			if (code.equals(CODE_SELECTED_PIC)) {
				
				// removing old image and save the new path to Preference
				removeCroppedImageFromSDCard(PreferenceUtil.getImagePath(this));
				PreferenceUtil.setImagePath(MainActivity.this, file.getPath());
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
	 * Creates CustomPicker, which stores shape 1 and calls back onImageSelected(1) before its
	 * constructor returns.
	 */
	public void startCropImageActivity(String path, int reqCode, int res, Intent intent, String code){
		
		CustomPicker mCustomPicker = new CustomPicker(MainActivity.this, this);
		
	}

	@Override
	public void onImageSelected(int shape) {

		 this.shape = shape;

		final Intent myintent = new Intent();
		myintent.putExtra("shape", shape);
		switch (shape) {
		// Shape 1, the only value CustomPicker sends, asks CropImage for a square crop.
		case 1:
			myintent.putExtra("squareCrop", "squareCrop");
			break;

		default:
			break;
		}

		myintent.setClass(this, CropImage.class);
		// Without a resolved path, the user sees a toast and CropImage receives a drawable
		// resource under res instead of a path.
		if (mStringImagePath != null) {
			myintent.putExtra("image-path", mStringImagePath);
			myintent.putExtra("imagecode", code);
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.msg_unable_to_load_image), Toast.LENGTH_SHORT).show();
			myintent.putExtra("res", R.drawable.selectimage);
		}

		this.startActivityForResult(myintent, CROP_REQUEST_GALLERY_IMG);
		overridePendingTransition(R.anim.open_next, R.anim.close_main);

	}
	
	public void addFrame(View v){
		ChooseFrameDialog mFrameDialog = new ChooseFrameDialog(MainActivity.this, this, frameIndex);
	}

	@Override
	public void onFrameAdded(int position) {
		// Renders with the new position and then records it; the index reaches preferences only in
		// onDoneClick.
		bmpPicWithFrame = setSelectedImageOnFrame(position);
		frameIndex = position;
		mImageViewPhoto.setImageBitmap(bmpPicWithFrame);
	}
	
	/**
	 * Builds a bitmap the size of the frame. The stored photo, or the starter drawable when none
	 * loads, is scaled, centred and drawn under the frame, so the frame's pixels cover it.
	 * position must be a valid index into AppConstant.FRAME.
	 */
	private Bitmap setSelectedImageOnFrame(int position) {
		String selectedImage = PreferenceUtil.getImagePath(this);
		/* FOR ADDING SELECTED PHOTO TO EMPTY WHITE BOX */
		Bitmap bitmapPic = null;
		if(selectedImage != null){
			bitmapPic = getBitmapFromPath(selectedImage);
		}
		if(bitmapPic == null){
			bitmapPic = BitmapFactory.decodeResource(getResources(),
					R.drawable.starter);
		}
		
		bitmapPic = BitmapUtil.convertToMutable(bitmapPic);
		
		Bitmap f = BitmapFactory.decodeResource(getResources(),
				AppConstant.FRAME[position]);

		Bitmap mBitmap = Bitmap.createBitmap(f.getWidth(), f.getHeight(),
				Bitmap.Config.ARGB_8888);

		// adding the Frame + photo together

		Canvas canvas = new Canvas(mBitmap);
		
		int[] arr= FrameSpace.getFrameSpaceSize(f.getWidth(), f.getHeight(), AppConstant.FRAME[position]);
		
		// The box is arr[0] wide and 1.5 times arr[1] high: with arr of 400 and 300, the box is
		// 400 by (int)(300*1.5f) = 450.
		bitmapPic = ScalingUtilities.createScaledBitmap(bitmapPic, arr[0],
				(int)(arr[1]*1.5f), ScalingUtilities.ScalingLogic.FIT);

		// These are centring offsets: an 800x600 frame and a 400x300 scaled photo give dWidth 200
		// and dHeight 150. The canvas matches the frame's size, so the (canvas - frame)/2 terms
		// below are 0.
		int dWidth = (f.getWidth() - bitmapPic.getWidth()) / 2;
		int dHeight = (f.getHeight() - bitmapPic.getHeight()) / 2;
		
		canvas.drawBitmap(bitmapPic, (canvas.getWidth() - f.getWidth()) / 2 + dWidth,
				(canvas.getHeight() - f.getHeight()) / 2 + dHeight,
				null);
		canvas.drawBitmap(f, (canvas.getWidth() - f.getWidth()) / 2,
				(canvas.getHeight() - f.getHeight()) / 2, null);

		// Both sources are recycled once drawn; only mBitmap, which now holds the drawn pixels, is
		// returned.
		if (f != null) {
			f.recycle();
			f = null;
			System.gc();
		}

		if (bitmapPic != null) {
			bitmapPic.recycle();
			bitmapPic = null;
			System.gc();
		}

		return mBitmap;
	}
	
	public void addBackground(View v){
		ChooseBackgroundDialog mBackgroundDialog = new ChooseBackgroundDialog(MainActivity.this, this, backgroundIndex);
	}

	@Override
	public void onBackgroundSelected(int pos) {
		
		// Also called from onCreate with the saved index, so pos must be a valid index into
		// AppConstant.BACKGROUND. No bitmap is built here; the background resource is set directly
		// on the layout root.
		RelativeLayout root = (RelativeLayout) findViewById(R.id.root_view_activity_main);
		backgroundIndex = pos;
		root.setBackgroundResource(AppConstant.BACKGROUND[pos]);
	}
	
	public void onDoneClick(View v) {
		
		// Saves what onCreate restores next time. CallBackOnService is flipped on each Done, so the
		// wallpaper's listener hears a change.
		saveBitmapPathInPreferences(bmpPicWithFrame);
		// These writes run even if saving the composite failed, because that method only prints
		// its errors.
		PreferenceUtil.setFrameIndex(MainActivity.this, frameIndex);
		PreferenceUtil.setBackgroundIndex(MainActivity.this, backgroundIndex);
		if (PreferenceUtil.getCallBackOnService(MainActivity.this)) {
			
			PreferenceUtil.setCallBackOnService(MainActivity.this, false);
		} else {
			PreferenceUtil.setCallBackOnService(MainActivity.this, true);
		}
		finish();
		overridePendingTransition(R.anim.open_next, R.anim.close_main);
	}
	
	/**
	 * The local myDir shadows the field and recreates the same folder. The previous composite is
	 * deleted only after the new file is written; on failure the error is printed and the stored
	 * path still names the old file.
	 */
	private void saveBitmapPathInPreferences(Bitmap bitmap) {
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/" + getString(R.string.app_name));
		if (!myDir.exists()) {
			myDir.mkdirs();
		}
		
		final String fname = "PicWithFrame-" + System.currentTimeMillis() + ".jpg";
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
			
			// removing old image and save the new path to Preference
			removeCroppedImageFromSDCard(PreferenceUtil.getImagePathForPicWithFrame(this));
			PreferenceUtil.setImagePathForPicWithFrame(MainActivity.this, file.getPath());
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtilities.closeStream(out);
		}
	}
	 
	/**
	 * Deletes the file at path if it exists; a missing file does nothing.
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
		outState.putString("code", code);
	}

	@SuppressWarnings("deprecation")
	private Bitmap getBitmapFromPath(String path) {
		InputStream is = null;

		try {

			is = new FileInputStream(path);

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, o);

			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			final int REQUIRED_SIZE = width < height ? width : height;
			// Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			Log.v(TAG, "Size w = " + width_tmp + " , h =" + height_tmp);

			// Halves until either side is below the shorter screen side. Example: with a target of
			// 720, a 3000x2000 image goes to 1500x1000 (scale 2), then 750x500 (scale 4), and
			// stops. An image already smaller than the target keeps scale 1.
			int scale = 1;
			while (true) {
				if (width_tmp < REQUIRED_SIZE || height_tmp < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			
			Log.v(TAG, "File PAth = " + path + " , Scale =" + scale);

			Bitmap bitmap;
			IOUtilities.closeStream(is);
			is = new FileInputStream(path);
			bitmap = BitmapFactory.decodeStream(is, null, o2);
			IOUtilities.closeStream(is);
			return bitmap;
		} catch (FileNotFoundException e) {
			IOUtilities.closeStream(is);
			return null;
		} finally {
			IOUtilities.closeStream(is);
		}
	}

}
