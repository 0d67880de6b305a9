// Stand-in for the Umeng share SDK's image (the SDK cannot be had here): an image URL or drawable
// resource to share. No share is ever made here, so nothing is kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
