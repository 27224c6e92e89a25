/*
 * Owns the wallpaper's drawing. initialize sizes the canvas from the display and the orientation,
 * loads and scales both bitmaps and builds the BubbleHandler, and it must run before start or
 * render. A self-reposting Runnable on the main looper calls render every FRAME_DELAY_MS, so all
 * drawing and bubble movement happen on the main thread.
 */
package com.km.aquariumphotoframe.inside_aquarium;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.km.aquariumphotoframe.bubble.BubbleHandler;
import com.km.aquariumphotoframe.utils.AppConstant;
import com.km.aquariumphotoframe.utils.PreferenceUtil;
import com.km.aquariumphotoframe.utils.ScalingUtilities;

/**
 * Draws the stored background, the saved framed picture and the rising bubbles onto the wallpaper's
 * surface, frame after frame from start until stop. A stopped aquarium never renders again.
 */
public class Aquarium {

	private static final long FRAME_DELAY_MS = 40;

	private SurfaceHolder mHolder;
	private int mWidth, mHeight;
	private Bitmap mBackground;
	private Bitmap mPicture;
	private BubbleHandler mBubbleHandler;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFrame = new Runnable() {
		public void run() {
			render();
			// The frame reposts itself after drawing, so the loop keeps running until
			// removeCallbacks cancels it.
			mHandler.postDelayed(this, FRAME_DELAY_MS);
		}
	};

	/**
	 * The screen size comes from the display metrics, its longer side across in landscape.
	 */
	public void initialize(Context context, SurfaceHolder holder, int orientation) {
		mHolder = holder;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
		int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
		// Example: metrics of 1080x1920 give 1920x1080 in landscape and 1080x1920 otherwise,
		// whichever way round the metrics themselves report.
		mWidth = landscape ? longSide : shortSide;
		mHeight = landscape ? shortSide : longSide;

		// The stored background index must lie within AppConstant.BACKGROUND. The bitmap is
		// stretched to the exact screen size, ignoring its aspect ratio.
		Bitmap background = BitmapFactory.decodeResource(context.getResources(),
				AppConstant.BACKGROUND[PreferenceUtil.getBackgroundIndex(context)]);
		mBackground = Bitmap.createScaledBitmap(background, mWidth, mHeight, true);

		String picturePath = PreferenceUtil.getImagePathForPicWithFrame(context);
		// An empty stored path skips decoding, and a failed decode leaves mPicture null, so render
		// then draws only the background and the bubbles.
		Bitmap picture = picturePath.isEmpty() ? null : BitmapFactory.decodeFile(picturePath);
		if (picture != null) {
			mPicture = ScalingUtilities.createScaledBitmap(picture, mWidth, mHeight,
					ScalingUtilities.ScalingLogic.FIT);
		}
		mBubbleHandler = new BubbleHandler(context, mWidth, mHeight);
	}

	/**
	 * Draws one frame on the holder's canvas and posts it; without a canvas nothing is drawn.
	 */
	public void render() {
		Canvas canvas = mHolder.lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			canvas.drawBitmap(mBackground, 0, 0, null);
			if (mPicture != null) {
				// Centred: a 320x320 picture on a 320x470 canvas is drawn at (0, 75).
				canvas.drawBitmap(mPicture, (mWidth - mPicture.getWidth()) / 2,
						(mHeight - mPicture.getHeight()) / 2, null);
			}
			mBubbleHandler.render(canvas);
		} finally {
			// Posting in finally releases the lock even when a draw call throws.
			mHolder.unlockCanvasAndPost(canvas);
		}
	}

	public void start() {
		// Removing any pending frame first keeps a repeated start from running two loops at double
		// the rate.
		mHandler.removeCallbacks(mFrame);
		mHandler.postDelayed(mFrame, FRAME_DELAY_MS);
	}

	public void stop() {
		mHandler.removeCallbacks(mFrame);
		mBubbleHandler.recycleBubbles();
	}
}
