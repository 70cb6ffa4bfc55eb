/*
 * Callbacks for a bitmap load: start, delivered bitmap, cancel, error, completion.
 */
package app.core;

import android.graphics.Bitmap;

public interface ImageLoadListener
{
	void onBitmapLoaded(Bitmap bitmap);
	void onLoadCancel();
	void onLoadComplete();
	void onLoadError();
	void onLoadStart();
}
