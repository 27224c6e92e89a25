/*
 * Asks the user nothing: the constructor stores shape index 1 in preferences and at once calls the
 * listener's onImageSelected(1), so the caller's crop flow continues before the constructor
 * returns.
 */
package com.km.aquariumphotoframe;

import android.app.Dialog;
import android.content.Context;

import com.km.aquariumphotoframe.listener.OnImageSelectedListener;
import com.km.aquariumphotoframe.utils.PreferenceUtil;

public class CustomPicker {

	private Context mContext;

	public Dialog mDialog;
	private OnImageSelectedListener mImageSelectedListener;

	public CustomPicker(Context context, OnImageSelectedListener imageSelectedListener) {
		this.mContext = context;
		this.mImageSelectedListener = imageSelectedListener;
		init();
	}

	private void init() {
		
		PreferenceUtil.setIndexShape(mContext, 1);
		mImageSelectedListener.onImageSelected(1);
	}
	
}
