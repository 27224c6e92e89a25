/*
 * Builds and shows, from its constructor, a titleless, cancelable dialog that pages through the
 * AppConstant.FRAME images, starting at the given index. Pressing Done passes the visible page
 * index to the OnFrameAddedListener and closes the dialog; cancelling closes it with no callback.
 */
package com.km.aquariumphotoframe;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.km.aquariumphotoframe.adapter.AdapterPager;
import com.km.aquariumphotoframe.listener.OnFrameAddedListener;
import com.km.aquariumphotoframe.utils.AppConstant;
import com.viewpagerindicator.PageIndicator;

public class ChooseFrameDialog {

	public Dialog mDialog;
	private Context mContext;
	private ViewPager mPager;
	private OnFrameAddedListener mFrameAddedListener;
	private PageIndicator mIndicator;

	public ChooseFrameDialog(Context context, OnFrameAddedListener frameAddedListener,
			int currentPos) {
		this.mContext = context;
		this.mFrameAddedListener = frameAddedListener;
		init(currentPos);
	}

	private void init(int selectedFrame) {
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.layout_dialog_frame);
		mDialog.setCancelable(true);
		
		mPager = (ViewPager) mDialog.findViewById(R.id.pager);
		AdapterPager adapter = new AdapterPager(mContext, AppConstant.FRAME);
		mPager.setAdapter(adapter);
		// Starts on the frame the caller is already using.
		mPager.setCurrentItem(selectedFrame);
		
		mIndicator = (PageIndicator) mDialog.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		
		Button buttonDone = (Button) mDialog.findViewById(R.id.buttonBackgroundDone);
		buttonDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The caller uses this page index as a position in AppConstant.FRAME.
				mFrameAddedListener.onFrameAdded(mPager.getCurrentItem());
				mDialog.dismiss();
			}
		});
		
		mDialog.show();
	}
}
