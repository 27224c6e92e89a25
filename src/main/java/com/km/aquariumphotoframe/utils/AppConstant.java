package com.km.aquariumphotoframe.utils;

/**
 * Constants that are used across the application
 */
public class AppConstant {
    // Background drawable resource ids
    public static int[] BACKGROUND = new int[]{
            2130837591,
            2130837592,
            2130837593,
            2130837594,
            2130837595,
            2130837596
    };

    // Frame drawable resource ids
    public static int[] FRAME = new int[]{
            2130837672,
            2130837673,
            2130837674,
            2130837675
    };
}
