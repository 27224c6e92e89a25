package com.km.aquariumphotoframe.utils;

import com.km.aquariumphotoframe.R;

/**
 * Constants that are used across the application
 */
public class AppConstant {
    // Background drawable resource ids
    public static int[] BACKGROUND = new int[]{
            R.drawable.background_1,
            R.drawable.background_2,
            R.drawable.background_3,
            R.drawable.background_4,
            R.drawable.background_5,
            R.drawable.background_6
    };

    // Frame drawable resource ids
    public static int[] FRAME = new int[]{
            R.drawable.frame_1,
            R.drawable.frame_2,
            R.drawable.frame_3,
            R.drawable.frame_4
    };
}
