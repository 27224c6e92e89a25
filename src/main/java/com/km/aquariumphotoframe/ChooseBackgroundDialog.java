/*
 * Shows a titleless, cancelable dialog that pages through the AppConstant.BACKGROUND images and
 * reports the page the user settles on. The constructor builds and shows the dialog at once, so
 * creating the object is enough to display it. Only the Done button calls the listener; backing
 * out closes the dialog without a callback.
 */
package com.km.aquariumphotoframe;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.km.aquariumphotoframe.adapter.AdapterPager;
import com.km.aquariumphotoframe.listener.OnBackgroundSelectedListener;
import com.km.aquariumphotoframe.utils.AppConstant;
import com.viewpagerindicator.PageIndicator;

public class ChooseBackgroundDialog {

	public Dialog mDialog;
	private Context mContext;
	private ViewPager mPager;
	private OnBackgroundSelectedListener mBackgroundSelectedListener;
	private PageIndicator mIndicator;

	public ChooseBackgroundDialog(Context context, OnBackgroundSelectedListener backgroundSelectedListener,
			int currentPos) {
		this.mContext = context;
		this.mBackgroundSelectedListener = backgroundSelectedListener;
		init(currentPos);
	}

	private void init(int selectedBackground) {
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.layout_dialog_background);
		mDialog.setCancelable(true);
		
		mPager = (ViewPager) mDialog.findViewById(R.id.pager);
		AdapterPager adapter = new AdapterPager(mContext, AppConstant.BACKGROUND);
		mPager.setAdapter(adapter);
		// Opens on the index the caller passes in, so the first page shown is the current
		// background.
		mPager.setCurrentItem(selectedBackground);
		
		mIndicator = (PageIndicator) mDialog.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		
		Button buttonDone = (Button) mDialog.findViewById(R.id.buttonBackgroundDone);
		buttonDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the page when Done is clicked, so the reported index is the page last
				// swiped to.
				mBackgroundSelectedListener.onBackgroundSelected(mPager.getCurrentItem());
				mDialog.dismiss();
			}
		});
		
		mDialog.show();
	}
}
