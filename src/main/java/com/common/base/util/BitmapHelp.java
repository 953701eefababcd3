/*
 * Loads images into ImageView widgets through one lazily created, shared xUtils BitmapUtils
 * instance, turning relative paths into full addresses with MyUrlUtilsImage.getFullURL before each
 * load. The display overloads differ in what they do when a load fails: load a second default
 * address, show a fail resource, or do nothing extra. Loading-image settings are written onto the
 * shared instance, so they carry over to every later call.
 */
package com.common.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class BitmapHelp {

	/**
	 * The first Context passed in builds this instance; Contexts passed on later calls are
	 * ignored.
	 */
	private static BitmapUtils bitmapUtils;

	private BitmapHelp() {
	}

	/**
	 * Returns the cached instance, creating it on the first call; every display method goes
	 * through here.
	 */
	public static BitmapUtils getBitmapUtils(Context c) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(c);
		}
		return bitmapUtils;
	}
	

	public static void displayLocalImg(Context c, ImageView view, String imgPath) {
		BitmapUtils bitmapUtils = getBitmapUtils(c);
		bitmapUtils.display(view, MyUrlUtilsImage.getFullURL(imgPath));
	}

	public static void displayOnImageView(Context c,final ImageView view,
			String url,final String defaultUrl) {

		final BitmapUtils bitmapUtils = getBitmapUtils(c);
		// A null url skips getFullURL, and defaultUrl is loaded exactly as given, without being
		// resolved.
		if (url == null) {
			bitmapUtils.display(view, defaultUrl);
		} else {
			bitmapUtils.display(view, MyUrlUtilsImage.getFullURL(url), new BitmapLoadCallBack<ImageView>() {

				@Override
				public void onLoadCompleted(ImageView container,
                                            String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                            BitmapLoadFrom from) {
					container.setImageBitmap(bitmap);

				}

				@Override
				public void onLoadFailed(ImageView container, String uri,
						Drawable drawable) {
					// This fallback load has no callback, so a failing defaultUrl does not start
					// yet another fallback.
					bitmapUtils.display(view, defaultUrl);

				}
			});
		}
	}

	public static void displayOnImageView(Context c,final ImageView view,
			String url,final String defaultUrl,int defaultImage) {

		final BitmapUtils bitmapUtils = getBitmapUtils(c);
		// The loading image is set on the shared instance, so it stays in place for later
		// displays, including displayLocalImg.
		bitmapUtils.configDefaultLoadingImage(defaultImage);
		// A null url becomes the bare host address, which is then loaded.
		bitmapUtils.display(view,MyUrlUtilsImage.getFullURL(url), new BitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadCompleted(ImageView container,
                                        String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                        BitmapLoadFrom from) {
				container.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri,
					Drawable drawable) {
				bitmapUtils.display(view, defaultUrl);
			}
		});
	}
	
	public static void displayOnImageView(Context c,final ImageView view,
			String url,final int failImage,int defaultImage) {

		final BitmapUtils bitmapUtils = getBitmapUtils(c);
		bitmapUtils.configDefaultLoadingImage(defaultImage);
		bitmapUtils.display(view,MyUrlUtilsImage.getFullURL(url), new BitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadCompleted(ImageView container,
                                        String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                        BitmapLoadFrom from) {
				container.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri,
					Drawable drawable) {
				// Shows the fail resource directly instead of starting another load.
				container.setImageResource(failImage);
			}
		});
	}
	
	public static void displayOnImageView(Context c,
			ImageView view,
			String url,int defaultImage) {

		BitmapUtils bitmapUtils = getBitmapUtils(c);
		bitmapUtils.configDefaultLoadingImage(defaultImage);
		bitmapUtils.display(view,MyUrlUtilsImage.getFullURL(url));
	}
}
