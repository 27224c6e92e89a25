/*
 * Scales a bitmap to fit inside a box while keeping its aspect ratio.
 */
package com.km.aquariumphotoframe.utils;

import android.graphics.Bitmap;

public class ScalingUtilities {

    public enum ScalingLogic {
        /** Keeps the aspect ratio: the largest size that fits inside the given width and height. */
        FIT
    }

    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        // The smaller ratio wins: 100x100 into 320x470 gives min(3.2, 4.7) = 3.2, so the result is
        // 320x320.
        float scale = Math.min((float) dstWidth / src.getWidth(), (float) dstHeight / src.getHeight());
        // Each side is at least 1 pixel, because a zero size would make Bitmap.createScaledBitmap
        // throw.
        int width = Math.max(1, Math.round(src.getWidth() * scale));
        int height = Math.max(1, Math.round(src.getHeight() * scale));
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
