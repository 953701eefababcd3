// Stand-in for xUtils 2 BitmapUtils (an image loader): display settings, none used.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
