/*
 * Static helpers that turn a picked image Uri into a file path and make an editable copy of a
 * bitmap.
 */
package com.km.aquariumphotoframe.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class BitmapUtil {

    /**
     * The file path behind a gallery Uri: the path of a file: Uri, or the DATA column of a content:
     * Uri's row. Null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: Uri carries its path directly, so no content resolver query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // A missing DATA column or an empty result gives null, and only the first row is read.
            return column != -1 && cursor.moveToFirst() ? cursor.getString(column) : null;
        } finally {
            // The cursor is closed on every way out, including the return from inside the try.
            cursor.close();
        }
    }

    /**
     * A mutable ARGB_8888 copy with the same pixels; the source is recycled.
     */
    public static Bitmap convertToMutable(Bitmap bitmap) {
        Bitmap mutable = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The original cannot be used after this call, so callers must keep only the returned
        // copy.
        bitmap.recycle();
        return mutable;
    }
}
