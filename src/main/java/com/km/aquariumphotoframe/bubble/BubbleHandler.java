/*
 * Animates rising bubbles by keeping a list of bubbles, each tied by index to one of the decoded
 * bitmaps, and spawning new ones at the bottom edge on a timer. Construction decodes the bitmaps
 * and adds the first bubble, which also schedules the next. Spawning therefore starts at once and
 * repeats every 100 to 299 ms through the handler. The caller draws each frame by passing its
 * canvas to render and ends the animation with recycleBubbles.
 */
package com.km.aquariumphotoframe.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.km.aquariumphotoframe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BubbleHandler {

	Context mContext;

	List<Bitmap> mBubbleBitmaps;
	List<Bubble> bubbles;
	Random random;
	int mScreenWidth, mScreenHeight;
	private Paint paint;
	Canvas canvas;
	Bitmap bmp;
	int randomIntervalTime = 1000;

	/**
	 * Each message adds one bubble, and addBubbles queues the next message, so spawning goes on
	 * until recycleBubbles.
	 */
	private Handler handlerGenerateBubble = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			addBubbles();
			return true;
		}
	});

	/**
	 * screenWidth must be positive, since addBubbles draws the x position with
	 * random.nextInt(screenWidth).
	 */
	public BubbleHandler(Context context, int screenWidth, int screenHeight) {
		this.mContext = context;
		this.mScreenWidth = screenWidth;
		this.mScreenHeight = screenHeight;

		bubbles = new ArrayList<Bubble>();
		random = new Random();

		paint = new Paint();
		initBubbleBitmap();
	}

	private void initBubbleBitmap() {
		mBubbleBitmaps = new ArrayList<Bitmap>();

		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.bubble_1);
		mBubbleBitmaps.add(bmp);

		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.bubble_2);
		mBubbleBitmaps.add(bmp);

		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.bubble_3);
		mBubbleBitmaps.add(bmp);

		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.bubble_4);
		mBubbleBitmaps.add(bmp);

		bmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.bubble_5);
		mBubbleBitmaps.add(bmp);

		addBubbles();
	}

	private void addBubbles() {
		Point p = new Point();
		// x falls in 0..width-1 and y equals the screen height, so each bubble starts at the
		// bottom edge.
		p.x = random.nextInt(mScreenWidth);
		p.y = mScreenHeight;
		// The index is in 0..size-2; with five bitmaps, that is 0 to 3.
		bubbles.add(new Bubble(p, true, random.nextInt(mBubbleBitmaps.size()-1)));
		// The delay is 100 to 299 ms: nextInt(200) gives 0..199, plus 100.
		handlerGenerateBubble.sendEmptyMessageDelayed(0, random.nextInt(200)+100);
	}

	public void render(Canvas canvas) {
		// Only the last inactive bubble found in a pass is removed, so several finished bubbles
		// are cleared over several frames.
		int removableIndex = -1;
		for (int i = 0; i < bubbles.size(); i++) {
			if (bubbles.get(i).isActive()) {
				bubbles.get(i).updateBubble(canvas);
				canvas.drawBitmap(
						mBubbleBitmaps.get(bubbles.get(i).getBitmapIndex()),
						bubbles.get(i).getPoint().x,
						bubbles.get(i).getPoint().y, paint);
			} else {
				removableIndex = i;
			}
		}

		if (removableIndex != -1) {
			bubbles.remove(removableIndex);
		}
	}

	/**
	 * Stops spawning. Bitmaps are unusable after this, so render must not run again.
	 */
	public void recycleBubbles() {
		handlerGenerateBubble.removeCallbacksAndMessages(null);
		for (Bitmap bitmap : mBubbleBitmaps) {
			bitmap.recycle();
		}
	}
}
