/*
 * Loads URL images into ImageViews through Picasso, using one placeholder for both loading and
 * error. It also tints an ImageView's drawable and turns a gallery Uri into a file path. Both load
 * methods share a helper that handles empty URLs. Path lookup for content uris reads the
 * MediaStore data column.
 */
package cn.dalvera.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.dalvera.app.App;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageUtil {

    /**
     * fit waits for the view's measured size and scales to it; centerCrop fills the bounds and
     * cuts the overflow, while loadImageFitInside keeps the whole image visible.
     */
    public static void loadImageFitCrop(ImageView imageView, String url, @DrawableRes int placeholder) {
        RequestCreator request = load(imageView, url, placeholder);
        if (request != null) {
            request.fit().centerCrop().into(imageView);
        }
    }

    public static void loadImageFitInside(ImageView imageView, String url, @DrawableRes int placeholder) {
        RequestCreator request = load(imageView, url, placeholder);
        if (request != null) {
            request.fit().centerInside().into(imageView);
        }
    }

    /**
     * Picasso refuses an empty path, so an empty or missing url shows the placeholder.
     */
    private static RequestCreator load(ImageView imageView, String url, @DrawableRes int placeholder) {
        if (TextUtils.isEmpty(url)) {
            // Cancelling first stops an earlier request for this view, such as one from a recycled
            // list row, from later replacing the placeholder.
            Picasso.with(imageView.getContext()).cancelRequest(imageView);
            imageView.setImageResource(placeholder);
            return null;
        }
        return Picasso.with(imageView.getContext()).load(url).placeholder(placeholder).error(placeholder);
    }

    public static void changeColor(ImageView imageView, @ColorRes int colorRes) {
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views sharing the same resource.
        Drawable drawable = imageView.getDrawable().mutate();
        drawable.setColorFilter(ContextCompat.getColor(imageView.getContext(), colorRes), PorterDuff.Mode.SRC_ATOP);
        imageView.setImageDrawable(drawable);
    }

    public static String getImagePathFromUri(Uri uri) {
        // Uses the application instance as context, so no activity is needed.
        return getImageAbsolutePath(App.getInstance(), uri);
    }

    /**
     * The file path behind a gallery uri (file:// or content://media), or null.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already holds the path; schemes other than file and content give null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read and an empty result gives null; finally closes the cursor
            // in both cases.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
