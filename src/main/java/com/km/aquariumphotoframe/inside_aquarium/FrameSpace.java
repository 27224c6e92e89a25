/*
 * Computes a frame's photo opening by finding the frame's drawable id in AppConstant.FRAME and
 * scaling the frame size by the matching row of OPENING.
 */
package com.km.aquariumphotoframe.inside_aquarium;

import com.km.aquariumphotoframe.utils.AppConstant;

/**
 * The opening of each frame of AppConstant.FRAME, the box the photo shows through, in proportion to
 * the frame's own size.
 */
public class FrameSpace {

	// {width numerator, width denominator, height numerator, height denominator}, per frame
	private static final int[][] OPENING = {
			{7, 10, 7, 10},
			{3, 4, 5, 7},
			{4, 5, 3, 5},
			{5, 7, 5, 8}
	};

	/**
	 * Returns {width, height} of the opening of the frame frameDrawableId drawn at frameWidth x
	 * frameHeight.
	 */
	public static int[] getFrameSpaceSize(int frameWidth, int frameHeight, int frameDrawableId) {
		int[] p = OPENING[0];
		// Rows pair with AppConstant.FRAME by index. The last match wins, and an unknown id falls
		// back to row 0.
		for (int i = 0; i < AppConstant.FRAME.length; i++) {
			if (AppConstant.FRAME[i] == frameDrawableId) {
				p = OPENING[i];
			}
		}
		// Multiplying before dividing truncates only once: frame index 2 at 300x300 gives 300*4/5
		// = 240 by 300*3/5 = 180.
		return new int[]{frameWidth * p[0] / p[1], frameHeight * p[2] / p[3]};
	}
}
