/*
 * Settings screen that shows the logged-in account (nickname, account, avatar, membership expiry)
 * and lets the user buy membership, check for an app update, rename, change the avatar, change the
 * password and log out. Changing the avatar runs as a chain of steps. A gallery pick comes back to
 * onActivityResult, which saves a downscaled, EXIF-rotated JPEG through resaveImage and decodeUri.
 * It then asks a crop activity for a 400x400 square written into that same file, and uploadImage
 * and changeUserInfo send the result before refUserInfo redraws. The progressHUD field is shared
 * by the purchase, upload and profile-update requests, and changeUserInfo dismisses whatever HUD
 * is still open.
 */
package cn.dalvera.app.avtivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.App;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.mine.RestPWActivity;
import cn.dalvera.app.utils.AccountManager;
import cn.dalvera.app.utils.AlipayUtil;
import cn.dalvera.app.utils.DialogUtils;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.ImageUtil;
import cn.dalvera.app.utils.ToastUtils;
import cn.dalvera.app.utils.UpdateUtilv2;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class SettingActivity extends ActionBarActivity {

    @BindView(R.id.nickname)
    TextView nicknameText;
    @BindView(R.id.account)
    TextView accountText;
    @BindView(R.id.memberdate)
    TextView memberText;
    @BindView(R.id.userimage)
    ImageView userImage;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; picking uses
     * 0x01 and cropping uses 0x03.
     */
    int RC_SelectImage = 0x01;
    int RC_TAKEImage = 0x02;
    int RC_CuteImage = 0x03;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Shared HUD set by buyMember and uploadImage and nulled when dismissed, so changeUserInfo can
     * tell whether one is still showing.
     */
    private KProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupToolBarWithTitle(true, "设置");
        // Fills the views from what the account manager already holds, then again once its
        // refUserInfo callback fires; the second fill runs whatever isSuccess is.
        refUserInfo();
        App.getInstance().getAccountManager().refUserInfo(new AccountManager.Callback() {
            @Override
            public void onComplete(boolean isSuccess, String info) {
                refUserInfo();
            }
        });
    }

    private void refUserInfo() {
        AccountManager accountManager = App.getInstance().getAccountManager();
        // When not logged in nothing is set, so the layout's own texts stay.
        if (accountManager.isLogin()) {
            nicknameText.setText(accountManager.getNickName());
            accountText.setText(accountManager.getAccount());
            ImageUtil.loadImageFitCrop(userImage, accountManager.getHeadImg(), R.drawable.ic_head);
            if (accountManager.isMember()) {
                // getExpireDate is read by Date as epoch milliseconds and shown at day precision
                // with no time part.
                memberText.setText(dateFormat.format(new Date(accountManager.getExpireDate())));
            } else {
                memberText.setText("点击购买会员");
            }
        }
    }

    private void buyMember() {
        // Members get no dialog, so the member row only opens the purchase dialog for non-members.
        if (App.getInstance().getAccountManager().isMember()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this, R.style.AlertDialog);
        builder.setTitle("购买会员");
        View viewInflated = LayoutInflater.from(SettingActivity.this).inflate(R.layout.dialog_memberpay, null, false);
        builder.setView(viewInflated);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //购买
                progressHUD = DialogUtils.pregressDialog(SettingActivity.this);
                progressHUD.show();
                // The "data" string of a successful reply is handed to alipay as the order info;
                // onComplete closes the HUD in both outcomes and nulls the field.
                HttpClient.newInstance().buyMember(SettingActivity.this, "1", new HttpClient.HttpJsonRequestWrapper() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        alipay(jsonObject.optString("data"));
                    }

                    @Override
                    public void onComplete() {
                        progressHUD.dismiss();
                        progressHUD = null;
                    }
                });
            }
        });
        Dialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    private void alipay(String orderinfo) {
        AlipayUtil alipayUtil = new AlipayUtil(orderinfo);
        // Only onSuccess acts, by starting the delayed refresh; onComplete ignores the status.
        alipayUtil.setPayCallback(new AlipayUtil.PayCallback() {
            @Override
            public void onSuccess(String info) {
                waittingForPay();
            }

            @Override
            public void onComplete(String info, String status) {

            }
        });
        alipayUtil.start(this);
    }

    private void waittingForPay() {
        // A local HUD, separate from the shared field, so the other requests cannot dismiss it.
        final KProgressHUD progressHUD = DialogUtils.pregressDialog(SettingActivity.this);
        progressHUD.show();
        // After 5000 ms, on memberText's handler, the HUD closes and account info is fetched again
        // so memberText can switch from the buy prompt to the new expiry date.
        memberText.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressHUD.dismiss();
                App.getInstance().getAccountManager().refUserInfo(new AccountManager.Callback() {
                    @Override
                    public void onComplete(boolean isSuccess, String info) {
                        refUserInfo();
                    }
                });
            }
        }, 5000);
    }

    public void messagePush(View v) {
        if (v instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) v;
        }

    }

    @OnClick(R.id.member)
    void onBuyMember() {
        buyMember();
    }

    @OnClick(R.id.changeimage)
    void onChangeImageClick() {
        // The result comes back to onActivityResult under RC_SelectImage and starts the avatar
        // chain.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, RC_SelectImage);
    }

    @OnClick(R.id.update)
    void onUpdate() {
        // Dismissed in onComplete whether or not a version entry was found.
        final KProgressHUD progressHUD = DialogUtils.pregressDialog(this);
        progressHUD.show();
        HttpClient.newInstance().getVersion(this, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // This takes the first entry of the "data" array; without one nothing is shown.
                JSONArray data = jsonObject.optJSONArray("data");
                JSONObject ob = data == null ? null : data.optJSONObject(0);
                if (ob != null) {
                    handVersion(ob);
                }
            }

            @Override
            public void onComplete() {
                progressHUD.dismiss();
            }
        });
    }

    private void handVersion(JSONObject verinfo) {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // For example, installed 12 with remote 13 goes on to UpdateUtilv2.check, while remote
            // 12 or a missing verCode (optInt yields 0) shows the latest-version toast.
            int locvercode = pInfo.versionCode;
            int remotevercode = verinfo.optInt("verCode");
            // Updates only when the remote verCode is strictly greater than the installed
            // versionCode. UpdateUtilv2.check returning false means a download for this code is
            // already running.
            if (remotevercode > locvercode) {
                if (UpdateUtilv2.check(this, remotevercode)) {
                    showUpdateDialog(verinfo.optString("verNo"), verinfo.optString("content"), verinfo.optString("appUrl"), remotevercode);
                } else {
                    ToastUtils.showToast(this, "更新中");
                }
            } else {
                ToastUtils.showToast(this, "已是最新版本");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUpdateDialog(String vername, String text, final String dlurl, final int vercode) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this, R.style.AlertDialog);
        builder.setTitle(String.format("新版本：%s", vername)).setMessage(text).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).setPositiveButton("下载更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel only closes the dialog; the download gets the URL and version code taken
                // from the server entry.
                UpdateUtilv2.instace.downloadApk(SettingActivity.this, dlurl, vercode);
            }
        }).show();
    }

    @OnClick(R.id.changename)
    void onChangeName() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this, R.style.AlertDialog);
        builder.setTitle("修改昵称");
        View viewInflated = LayoutInflater.from(SettingActivity.this).inflate(R.layout.dialog_input, null, false);
        final EditText input = (EditText) viewInflated.findViewById(R.id.input);
        input.setHint("输入昵称");
        builder.setView(viewInflated);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The input is trimmed, so a blank or whitespace-only name is refused with a toast
                // and no request is sent.
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showToast(SettingActivity.this, "内容不能为空");
                } else {
                    // changeUserInfo sends avatar and nickname together, so a rename passes the
                    // current avatar URL unchanged.
                    changeUserInfo(App.getInstance().getAccountManager().getHeadImg(), text);
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    public void changePassword(View v) {
        // Opens the password reset screen with the account's mobile number.
        RestPWActivity.start(this, App.getInstance().getAccountManager().getMobile());
    }

    public void clearCache(View v) {

    }

    public void aboutApp(View v) {
        AboutActivity.start(this, AboutActivity.class);
    }

    public void support(View v) {

    }

    @OnClick(R.id.logout)
    public void onLogoutClicked() {
        App.getInstance().getAccountManager().logout();
        finish();
    }

    /**
     * File URI of the resaved avatar; set in the pick step and read again in the crop step,
     * because the crop writes into this same file.
     */
    private Uri mResultUri = null;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two branches are separate checks; any result other than RESULT_OK does nothing.
        if (resultCode == RESULT_OK && requestCode == RC_SelectImage) {
            // Cleared on every result so an earlier pick is never reused.
            uri = null;
            if (data != null && data.getData() != null) {
                uri = data.getData();
            }
            if (uri != null) {
                try {
                    // Turns the picked content URI into a file path so the image can be read as a
                    // file URI and its EXIF read by path.
                    String filepath = ImageUtil.getImageAbsolutePath(this, uri);
                    Uri furi = Uri.fromFile(new File(filepath));
                    // With requiredSize 1080 the image is sampled down until halving again would
                    // drop a side below 1080, then rotated by EXIF; any exception in these steps
                    // shows the file-not-found toast.
                    String path = resaveImage(furi, 1080, null, true, null);
                    mResultUri = Uri.fromFile(new File(path));
                    cropImageUri(mResultUri, 400, 400, RC_CuteImage);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, "文件未找到", Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (resultCode == RESULT_OK && requestCode == RC_CuteImage) {
            try {
                // mResultUri now holds the cropped 400x400 image because cropImageUri asked the
                // crop activity to write over it; it is set only by the pick branch of this
                // instance, and exceptions here are only printed.
                pathImage = mResultUri.getPath();
                uploadImage(pathImage);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    String pathImage = "";

    /**
     * On success the HUD stays up and changeUserInfo's onComplete dismisses it; on failure it
     * closes here.
     */
    private void uploadImage(String path) {
        progressHUD = DialogUtils.pregressDialog(this);
        progressHUD.show();
        HttpClient.newInstance().uploadFile(path, new HttpClient.FileUploadCallback() {
            @Override
            public void onComplete(String url) {
                // The uploaded file's URL becomes the new avatar, sent with the current nickname.
                changeUserInfo(url, App.getInstance().getAccountManager().getNickName());
            }

            @Override
            public void onFail(Exception exc, String failInfo) {
                progressHUD.dismiss();
                progressHUD = null;
            }
        });
    }

    private void changeUserInfo(final String imageurl, String nickname) {
        // Success shows a toast, refreshes account info and redraws the views; onComplete
        // dismisses a HUD only if one is open, since the rename path opens none.
        HttpClient.newInstance().updateUser(this, imageurl, nickname, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ToastUtils.showToast(SettingActivity.this, "修改成功");
                App.getInstance().getAccountManager().refUserInfo(new AccountManager.Callback() {
                    @Override
                    public void onComplete(boolean isSuccess, String info) {
                        SettingActivity.this.refUserInfo();
                    }
                });
            }

            @Override
            public void onComplete() {
                if (progressHUD != null) {
                    progressHUD.dismiss();
                    progressHUD = null;
                }
            }
        });
    }

    /**
     * 通过uri裁剪图片
     *
     * @param uri
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        // Requests a square crop: aspect 1:1, output outputX by outputY, the result written to the
        // source uri through EXTRA_OUTPUT and not returned in the intent because return-data is
        // false.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    /**
     * uri holds the image from the latest pick result and is reset at each result.
     */
    private Uri photoUri, uri;

    /**
     * 确保输出和调整原始图片到屏幕尺寸
     *
     * @param uri          图片的uri
     * @param requiredSize 尺寸大小
     * @param fileName     文件名
     * @return
     */
    public String resaveImage(Uri uri, int requiredSize, @Nullable String fileName, boolean isRotate, @Nullable Point size) {
        try {
            // requiredSize sets the power-of-two sample size in decodeUri; a null decode returns
            // null before anything is written, though the empty target file has already been
            // created.
            Bitmap bitmap = decodeUri(this, uri, requiredSize);
            String path = newImagePath(fileName);
            File f = new File(path);

            if (!f.exists()) {
                boolean b = f.createNewFile();
            }
            if (bitmap == null) {
                return null;
            } else {
                if (isRotate) {
                    // Orientation is read from uri.getPath, so this needs a file URI, as
                    // onActivityResult passes; a missing tag gives 0, and that or any value other
                    // than the three rotations leaves the bitmap unturned.
                    ExifInterface exif = new ExifInterface(uri.getPath());
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            bitmap = rotateImage(bitmap, 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            bitmap = rotateImage(bitmap, 180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            bitmap = rotateImage(bitmap, 270);
                            break;
                    }
                }
                // size receives the dimensions after rotation, so a 90 or 270 turn swaps them,
                // e.g. 2000x1500 becomes 1500x2000.
                if (size != null) {
                    size.x = bitmap.getWidth();
                    size.y = bitmap.getHeight();
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(f);
                    // JPEG at quality 80; a write failure sets path to null so the caller gets
                    // null, and the stream is closed in every case.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    path = null;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 旋转图片
     *
     * @param source
     * @param angle
     * @return
     */
    private Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Filtered createBitmap applies the rotation and returns a new bitmap sized to the rotated
        // bounds.
        Bitmap retVal = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return retVal;
    }


    /**
     * 获取新的文件目录
     *
     * @param name
     * @return
     */
    public String newImagePath(@Nullable String name) {
        // Without a name the current millisecond time is used, e.g. 12345 gives photos/12345.jpg
        // under a fixed folder on external storage, created on demand.
        String mName = name;
        if (mName == null) {
            mName = "" + System.currentTimeMillis();
        }
        final String DEFAULT_SAVE_PHOTO_PATH = Environment.getExternalStorageDirectory() + File.separator + "Xstlive" + File.separator + "photos" + File.separator;
        File filepath = new File(DEFAULT_SAVE_PHOTO_PATH);
        if (!filepath.exists()) {
            filepath.mkdirs();
        }
        return DEFAULT_SAVE_PHOTO_PATH + mName + ".jpg";
    }


    /**
     * Downsamples by powers of two while both halves stay at least requiredSize. Example:
     * 4000x3000 with requiredSize 1080 halves once to 2000x1500 and stops, since 1000 < 1080, so
     * scale is 2. The stream is opened twice, once for bounds and once to decode, and closed after
     * each.
     */
    public static Bitmap decodeUri(Context context, Uri uri, int requiredSize) throws FileNotFoundException {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, o);
        IOUtils.closeQuietly(in);
        // If the bounds cannot be read and the sizes stay at zero or below, the first check breaks
        // and scale stays 1.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;

        while (true) {
            // Stops as soon as either side would fall under requiredSize, so the smaller side
            // decides the scale.
            if (width_tmp / 2 < requiredSize || height_tmp / 2 < requiredSize) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        Timber.d("%s:%s", "[decodeUri image]", "requiredSize:" + requiredSize + "  w" + width_tmp + "  h" + height_tmp);
        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;

        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
        IOUtils.closeQuietly(in);
        return bitmap;
    }
}
