// Stand-in for xUtils 2 BitmapUtils (an image loader): where a bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    URI
}
