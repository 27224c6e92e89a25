/*
 * Holds one bubble's mutable position, its active flag and the index of the bitmap it is drawn
 * with; updateBubble runs once per frame and moves the point in place.
 */
package com.km.aquariumphotoframe.bubble;

import android.graphics.Canvas;
import android.graphics.Point;

/**
 * A bubble at its top-left point. Each frame it rises by a fixed step; once it has left the top of
 * the canvas it turns inactive and BubbleHandler removes it.
 */
public class Bubble {

	private static final int STEP = 5;
	// larger than any bubble bitmap, so an inactive bubble is wholly above the canvas
	private static final int MAX_SIZE = 100;

	private Point mPoint;
	private boolean mActive;
	private int mBitmapIndex;

	public Bubble(Point point, boolean active, int bitmapIndex) {
		this.mPoint = point;
		this.mActive = active;
		this.mBitmapIndex = bitmapIndex;
	}

	public boolean isActive() {
		return mActive;
	}

	public Point getPoint() {
		return mPoint;
	}

	public int getBitmapIndex() {
		return mBitmapIndex;
	}

	public void updateBubble(Canvas canvas) {
		// Rising means lowering y. A bubble at y 0 is at -100 after 20 frames, which is not yet
		// below -MAX_SIZE, and turns inactive at -105 after 21 frames.
		mPoint.y -= STEP;
		if (mPoint.y < -MAX_SIZE) {
			mActive = false;
		}
	}
}
