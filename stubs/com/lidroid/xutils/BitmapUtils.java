// Stand-in for xUtils 2 BitmapUtils (an image loader): shows the loading image and hands the load to Glide.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class BitmapUtils {
    private final Context context;
    private int loadingImage;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public <T extends View> void display(T container, String uri) {
        if (container instanceof ImageView) {
            Glide.with(context).load(uri).placeholder(loadingImage).into((ImageView) container);
        }
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        if (loadingImage != 0 && container instanceof ImageView) {
            ((ImageView) container).setImageResource(loadingImage);
        }
        Glide.with(context).asBitmap().load(uri).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The config is always a new empty one and the source is always URI here, while
                // xUtils reports whether the bitmap came from memory, disk or the URI.
                callBack.onLoadCompleted(container, uri, resource, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callBack.onLoadFailed(container, uri, errorDrawable);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
