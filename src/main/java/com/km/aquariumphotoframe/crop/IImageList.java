/*
 * Declares a parcelable, indexed list of IImage items that can also be searched by Uri and
 * shortened. It can be opened or closed against a ContentResolver, and getBucketIds returns a
 * string-to-string map.
 */
package com.km.aquariumphotoframe.crop;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

public interface IImageList extends Parcelable {
	public int getCount();

	public IImage getImageAt(int i);

	public int getImageIndex(IImage img);

	public IImage getImageForUri(Uri uri);

	boolean isEmpty();

	boolean removeImageAt(int pos);

	boolean removeImage(IImage image);

	public void checkThumbnail(int index) throws IOException;

	public void deactivate();

	public void open(ContentResolver resolver);

	public void close();

	public HashMap<String, String> getBucketIds();

}
