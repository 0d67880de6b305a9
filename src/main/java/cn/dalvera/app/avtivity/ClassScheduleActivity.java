/*
 * Lets the user fill in a class schedule in ScheduleView and, on the confirm menu action, renders
 * it to a bitmap, saves it in the device image store and returns the saved file path to the
 * caller. The result reaches the caller only through startForResult; start launches the screen but
 * delivers no result.
 */
package cn.dalvera.app.avtivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.utils.DialogUtils;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.ImageUtil;
import cn.dalvera.app.utils.ToastUtils;
import cn.dalvera.app.view.ScheduleView;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClassScheduleActivity extends ActionBarActivity {

    @BindView(R.id.activity_class_schedule)
    ViewGroup rootGroup;
    @BindView(R.id.scheduleView)
    ScheduleView scheduleView;
    @BindView(R.id.imageView)
    ImageView mImageView;

    public static void start(Activity activity) {
        Intent i = new Intent(activity, ClassScheduleActivity.class);
        activity.startActivity(i);
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent i = new Intent(activity, ClassScheduleActivity.class);
        activity.startActivityForResult(i,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_schedule);
        setupToolBar(true);
        setTitle("课程表");
    }

    /**
     * MediaStore.insertImage returns a content URI string, not a file path, so ImageUtil converts
     * that URI back into a path before it is handed on.
     */
    private void createBitmap() {
        Bitmap bm = scheduleView.createBitmap();

        String filePath =  MediaStore.Images.Media.insertImage(getContentResolver(),bm,null,null);
        if (filePath != null) {
            Uri uri = Uri.parse(filePath);
            filePath = ImageUtil.getImagePathFromUri(uri);
        }
        // insertImage gives null when there is no image store to write to, and the store may not
        // tell a file path; then the image is written to a file of the app's own.
        if (TextUtils.isEmpty(filePath)) {
            filePath = saveBitmap(bm);
        }
        uploadSchedule(filePath);
        rootGroup.requestLayout();
    }

    private String saveBitmap(Bitmap bm) {
        File file = new File(getCacheDir(), "schedule_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Puts filePath into the result intent under "filePath" with RESULT_OK and finishes, so the
     * caller of startForResult reads the path from that extra in its result callback.
     */
    private void uploadSchedule(final String filePath) {
        Intent intent = new Intent();
        intent.putExtra("filePath",filePath);
        setResult(RESULT_OK,intent);
        finish();

        if (TextUtils.isEmpty(filePath)) {
            final KProgressHUD p = DialogUtils.pregressDialog(this);
            p.show();
            HttpClient.newInstance().uploadFile(filePath, new HttpClient.FileUploadCallback() {
                @Override
                public void onComplete(String url) {
                    p.dismiss();

                    Intent intent = new Intent();
                    intent.putExtra("filePath",filePath);
                    intent.putExtra("fileUrl",url);
                    setResult(RESULT_OK,intent);
                    finish();
                }

                @Override
                public void onFail(Exception exc, String failInfo) {
                    p.dismiss();
                    ToastUtils.showToast(failInfo);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the confirm item starts the bitmap export and returns the result; every other item
        // is handled by the superclass.
        if (item.getItemId() == R.id.action_confirm) {
            createBitmap();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }
}
