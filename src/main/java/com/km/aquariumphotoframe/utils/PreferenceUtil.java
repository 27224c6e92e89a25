/*
 * Stores and reads the app's persisted choices through static helpers backed by SharedPreferences.
 * The shape index, image uri, image paths, and background and frame indexes live in a private file
 * named by the app_name string. A boolean callback flag lives in a separate call_back file, the
 * file the wallpaper service listens on. Every call opens its file again, and setters write with
 * commit, which blocks until the change is stored.
 */
package com.km.aquariumphotoframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.km.aquariumphotoframe.R;

public class PreferenceUtil {

    /**
     * Key names in the app_name file; each setter and its getter must use the same key.
     */
    public static final String INDEX = "index";
    public static final String IMAGE_URI = "imagUri";
    public static final String NAME = "name";
    public static final String IMAGE_PATH = "imagePath";
    public static final String BACKGROUND_INDEX = "background_index";
    public static final String FRAME_INDEX = "frame_index";
    public static final String IMAGE_PATH_PIC_WITH_FRAME = "imagePathPicWithFrame";

    public static void setIndexShape(Context ctx, int index) {
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getString(R.string.app_name), ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Any int is accepted, and no range is checked here.
        editor.putInt(INDEX, index);
        editor.commit();
    }

    public static int getIndexShape(Context ctx) {
        int index;
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getString(R.string.app_name), ctx.MODE_PRIVATE);
        // Returns -1 when no shape was ever stored, so callers can tell that apart from a stored
        // 0.
        index = preferences.getInt(INDEX, -1);
        return index;
    }

    public static void setImageUri(Context ctx, String uri) {
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getString(R.string.app_name), ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(IMAGE_URI, uri);
        editor.commit();
    }

    public static String getImageUri(Context ctx) {
        String uri;
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getString(R.string.app_name), ctx.MODE_PRIVATE);
        // Returns an empty string, not null, when no uri was stored.
        uri = preferences.getString(IMAGE_URI, "");
        return uri;
    }

    public static void setImagePath(Context ctx, String path) {
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getString(R.string.app_name), ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(IMAGE_PATH, path);
        editor.commit();
    }

    public static String getImagePath(Context ctx) {
        String path;
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getString(R.string.app_name), ctx.MODE_PRIVATE);
        // Returns an empty string when no path was stored.
        path = preferences.getString(IMAGE_PATH, "");
        return path;
    }

    public static void setBackgroundIndex(Context ctx, int index) {
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getString(R.string.app_name), ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(BACKGROUND_INDEX, index);
        editor.commit();
    }

    public static int getBackgroundIndex(Context ctx) {
        int index;
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getString(R.string.app_name), ctx.MODE_PRIVATE);
        // Defaults to 0, so an unset background reads the same as the first position.
        index = preferences.getInt(BACKGROUND_INDEX, 0);
        return index;
    }

    public static void setFrameIndex(Context ctx, int index) {
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getString(R.string.app_name), ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(FRAME_INDEX, index);
        editor.commit();
    }

    public static int getFrameIndex(Context ctx) {
        int index;
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getString(R.string.app_name), ctx.MODE_PRIVATE);
        // Defaults to 0 as well, so an unset frame reads the same as position 0.
        index = preferences.getInt(FRAME_INDEX, 0);
        return index;
    }

    public static void setImagePathForPicWithFrame(Context ctx, String path) {
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getString(R.string.app_name), ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(IMAGE_PATH_PIC_WITH_FRAME, path);
        editor.commit();
    }

    public static String getImagePathForPicWithFrame(Context ctx) {
        String path;
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getString(R.string.app_name), ctx.MODE_PRIVATE);
        // Returns an empty string when no framed-picture path was stored.
        path = preferences.getString(IMAGE_PATH_PIC_WITH_FRAME, "");
        return path;
    }

    /**
     * Writes to the call_back file rather than the app_name file. AquariumWallpaperService
     * registers a change listener on that file, so a write here can trigger its rebuild.
     */
    public static void setCallBackOnService(Context context, boolean b) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.call_back),
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The literal key "callback" must match the one read in getCallBackOnService.
        editor.putBoolean("callback", b);
        editor.commit();
    }

    public static boolean getCallBackOnService(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.call_back),
                context.MODE_PRIVATE);
        // Reads false when the flag was never written.
        return preferences.getBoolean("callback", false);
    }
}
