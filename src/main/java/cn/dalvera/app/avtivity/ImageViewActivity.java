/*
 * Shows one image full screen with pinch-zoom. start packs a path and an expected pixel size into
 * the Intent, and onCreate copies them into an ImageInfo and hands it to ImageViewFragment through
 * its argument Bundle. The fragment then loads the image with Picasso into an ImageView wrapped by
 * a PhotoViewAttacher, resizing it first when a known side reaches MAXSIZE. A tap closes the
 * activity and a long press opens the context menu registered on the fragment's root view.
 */
package cn.dalvera.app.avtivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dalvera.app.R;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewActivity extends AppCompatActivity {

    /**
     * Does nothing when path is null or empty; a null size is sent as 0 by 0, which the fragment
     * treats as small enough to load without resizing.
     */
    public static void start(Activity context, String path, Point size) {
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent(context, ImageViewActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("w", size != null ? size.x : 0);
            intent.putExtra("h", size != null ? size.y : 0);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        String path = getIntent().getStringExtra("path");
        int w = getIntent().getIntExtra("w", 0);
        int h = getIntent().getIntExtra("h", 0);
        ImageInfo imageInfo = new ImageInfo(path,new Point(w, h));
        ImageViewFragment fragment = ImageViewFragment.newInstance(imageInfo);
        FragmentManager fragmentManager = getSupportFragmentManager();

        // After a rotation the system has already put the fragment back in the container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, fragment);
            transaction.commit();
        }
    }

    /**
     * Pairs an image path with its width and height; the same keys "path", "w" and "h" are used
     * both in the Intent extras and in the fragment arguments.
     */
    static class ImageInfo {
        public Point size;
        public String path;

        public ImageInfo(String path, Point size) {
            this.path = path;
            this.size = size;
        }
    }

    public static class ImageViewFragment extends Fragment {

        private PhotoViewAttacher mAttacher;
        private ImageView mImageView;

        /**
         * Upper bound in pixels for either side of the displayed bitmap; a side at or above it
         * sends loading into the resize branch.
         */
        private static final int MAXSIZE = 2048;

        /**
         * Reads imageInfo.size directly, so size must not be null; onCreate always passes a Point.
         */
        public static ImageViewFragment newInstance(ImageInfo imageInfo) {
            ImageViewFragment fragment = new ImageViewFragment();
            Bundle args = new Bundle();
            args.putString("path", imageInfo.path);
            args.putInt("w", imageInfo.size.x);
            args.putInt("h", imageInfo.size.y);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_imageview, container, false);
            mImageView = (ImageView) root.findViewById(R.id.iv_photo);
            mAttacher = new PhotoViewAttacher(mImageView);

            mAttacher.setScaleLevels(0.5f, 1.0f, 4.0f);
            mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    getActivity().finish();
                }
            });
            // Returning false leaves the long press unconsumed after the context menu has been
            // opened.
            mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    getActivity().openContextMenu(v);
                    return false;
                }
            });
            registerForContextMenu(root);

            String path = getArguments().getString("path");
            // Anything not starting with "http" (which also covers "https") is treated as a local
            // path and given a file: scheme, for example "/sdcard/a.jpg" becomes
            // "file:/sdcard/a.jpg".
            String url = path;
            if (!url.startsWith("http")) {
                url = "file:" + path;
            }

            int w = getArguments().getInt("w", 0);
            int h = getArguments().getInt("h", 0);
            ImageInfo imageInfo = new ImageInfo(path,new Point(w, h));
            // The root view, which is also the view registered for the context menu, carries the
            // path and size so menu handling can read them from the view.
            root.setTag(imageInfo);

            Timber.d("%s:%s", "ImageViewActivity", "w:" + w + "  h:" + h);

            // Both sides must be under MAXSIZE to load the image at its own size; an unknown size
            // of 0 by 0 also takes this path.
            if (w < MAXSIZE && h < MAXSIZE) {
                Picasso.with(getActivity())
                        .load(url)
                        .placeholder(R.drawable.load_default)
                        .error(R.drawable.ic_delete_forever_white_36dp)
                        .into(mImageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The attacher must recompute its matrix once the loaded drawable
                                // replaces the placeholder, or zoom and bounds stay fitted to the
                                // placeholder.
                                mAttacher.update();
                            }

                            @Override
                            public void onError() {

                            }
                        });
            } else {

                int resizew = 0;
                int resizeh = 0;

                // Scale the longer side down to MAXSIZE, keeping the aspect ratio
                if (w >= h) {
                    resizew = MAXSIZE;
                    float scale = MAXSIZE / (float) w;
                    resizeh = (int) (scale * h);

                }
                if (h > w) {
                    resizeh = MAXSIZE;
                    float scale = MAXSIZE / (float) h;
                    resizew = (int) (scale * w);
                }

                Timber.d("w:%d h:%d", resizew, resizeh);
                Picasso.with(getActivity())
                        .load(url)
                        .placeholder(R.drawable.load_default)
                        .error(R.drawable.ic_delete_forever_white_36dp)
                        .resize(resizew, resizeh)
                        .onlyScaleDown()
                        .into(mImageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                mAttacher.update();
                            }

                            @Override
                            public void onError() {

                            }
                        });
            }

            return root;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Detaches the attacher from the ImageView whose view is being destroyed.
            mAttacher.cleanup();
            Timber.d("onDestroyView");
        }
    }

}
