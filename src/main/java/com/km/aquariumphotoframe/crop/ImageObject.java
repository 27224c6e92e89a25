/*
 * Wraps a bitmap and the Resources passed with it, plus a shape code that stays 0 until setShape
 * is called.
 */
package com.km.aquariumphotoframe.crop;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * A cropped image with the crop shape it was made with.
 */
public class ImageObject {

	private Bitmap mBitmap;
	private Resources mResources;
	private int mShape;

	public ImageObject(Bitmap bitmap, Resources res) {
		this.mBitmap = bitmap;
		this.mResources = res;
	}

	public void setShape(int shape) {
		this.mShape = shape;
	}
}
