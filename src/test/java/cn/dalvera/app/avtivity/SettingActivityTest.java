/*
 * Exercises the settings screen against the test API server: renaming, changing the avatar, buying
 * membership, checking for updates, and opening the about and change-password screens. Each test
 * logs in a new user and opens the screen with openSettings, which waits until the nickname has
 * loaded. Dialogs are found with alert and accepted with confirm. ServerStore is read for
 * server-side state such as the last order or a verification code, and is also used to set the
 * version the server reports.
 */
package cn.dalvera.app.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ServerStore;
import cn.dalvera.app.App;
import cn.dalvera.app.MainActivity;
import cn.dalvera.app.MineTest;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.mine.RestPWActivity;
import cn.dalvera.app.avtivity.mine.WalletActivity;
import cn.dalvera.app.utils.AccountManager;

public class SettingActivityTest extends MineTest {

    /**
     * setup() takes the activity to resumed. Waiting for the nickname means the profile has
     * arrived before any field is asserted.
     */
    private static SettingActivity openSettings(String nickname) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitForText(settings, R.id.nickname, nickname);
        return settings;
    }

    /** The alert dialog on screen (not the progress HUD). */
    private static AlertDialog alert() {
        // While a request runs, the latest dialog may be of another kind or already closed, so
        // both instanceof and isShowing are required.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof AlertDialog && d.isShowing();
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm(AlertDialog dialog) {
        // The positive button is the one that submits the rename, the purchase or the download.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theProfileShowsAndTheNicknameAndAvatarChange() throws Exception {
        String phone = loginNewUser("设置君", "123456");
        SettingActivity settings = openSettings("设置君");
        assertEquals(phone, text(settings, R.id.account));
        assertEquals("点击购买会员", text(settings, R.id.memberdate));

        click(settings, R.id.changename);
        // Confirming with the input still empty gives the empty-content toast.
        confirm(alert());
        waitForToast("内容不能为空");
        click(settings, R.id.changename);
        AlertDialog rename = alert();
        ((EditText) rename.findViewById(R.id.input)).setText("改名君");
        confirm(rename);
        waitForToast("修改成功");
        waitForText(settings, R.id.nickname, "改名君");

        // A picture picked from the gallery is resized, cropped, uploaded and becomes the avatar.
        File picked = new File(settings.getCacheDir(), "picked.jpg");
        // Writes a real 64x64 JPEG at quality 90, so the Uri returned from the picker points to a
        // readable file.
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        click(settings, R.id.changeimage);
        // getNextStartedActivityForResult consumes the pick intent. Feeding it a result is
        // expected to start the crop intent, which is read next.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop answers with no data Intent, and the upload is still expected to follow.
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, null);
        final AccountManager accounts = App.getInstance().getAccountManager();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // Polled until the stored head image is a URL under the api.url system property
                // followed by /files/.
                return accounts.getHeadImg().startsWith(System.getProperty("api.url") + "/files/");
            }
        });
        final ImageView avatar = (ImageView) settings.findViewById(R.id.userimage);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // Picasso hands its result over after a delay on its own looper, which runs on the host's clock.
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                // The drawable is checked by its class's simple name.
                return avatar.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
            }
        });
        assertEquals("改名君", accounts.getNickName());
    }

    @Test
    public void buyingMembershipLeavesAnUnpaidOrderWhileBillingSaysUnpaid() {
        final String phone = loginNewUser("想入会", "123456");
        SettingActivity settings = openSettings("想入会");
        click(settings, R.id.member);
        confirm(alert());
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // A non-null order id means the server recorded the purchase. After the pause the
                // user is still not a member, because billing reports the order unpaid.
                return ServerStore.lastOrderId(phone) != null;
            }
        });
        settle(1000);
        assertEquals("点击购买会员", text(settings, R.id.memberdate));
        assertFalse(App.getInstance().getAccountManager().isMember());

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        waitForText(wallet, R.id.status, "未支付");
        assertEquals("-98", text(wallet, R.id.price));
        assertEquals("年度会员", text(wallet, R.id.context));
    }

    @Test
    public void aNewerVersionOffersTheDownloadOtherwiseItIsTheLatest() {
        loginNewUser("查更新", "123456");
        // A server version of 2 makes an update available. The finally block sets it back to 1
        // even if an assert fails, so other tests see version 1.
        ServerStore.setVersionCode(2);
        try {
            // Checked on every start of the main screen too.
            Robolectric.buildActivity(MainActivity.class).setup();
            // The offer shown by the main screen is dismissed so that alert() then waits for the
            // one opened from settings and does not return this one.
            alert().dismiss();

            SettingActivity settings = openSettings("查更新");
            click(settings, R.id.update);
            AlertDialog offer = alert();
            assertEquals("新版本：1.0", ((TextView) offer.findViewById(R.id.alertTitle)).getText().toString());
            confirm(offer);
            waitForToast("后台下载更新中");
            // The -1 default means no download id is stored under dlid2, so any other value shows
            // a download was queued.
            assertNotEquals(-1, App.getInstance().getSetting().getLong("dlid2", -1));

            ServerStore.setVersionCode(1);
            click(settings, R.id.update);
            waitForToast("已是最新版本");
        } finally {
            ServerStore.setVersionCode(1);
        }
    }

    @Test
    public void aboutAndChangePasswordOpenFromTheirRows() {
        String phone = loginNewUser("改密码", "123456");
        SettingActivity settings = openSettings("改密码");
        withText(settings, "关于").performClick();
        AboutActivity about = next(settings, AboutActivity.class);
        assertEquals("关于", text(about, R.id.title));
        assertEquals("掌上学堂 1.0", text(about, R.id.appname));

        withText(settings, "修改密码").performClick();
        RestPWActivity change = next(settings, RestPWActivity.class);
        assertEquals("修改密码", text(change, R.id.title));
        // In this mode the phone field and its divider are hidden; the code is read for the
        // logged-in user's phone.
        assertEquals(View.GONE, change.findViewById(R.id.phone).getVisibility());
        assertEquals(View.GONE, change.findViewById(R.id.phoneline).getVisibility());
        requestCode(change);
        type(change, R.id.codeinput, ServerStore.verificationCode(phone));
        type(change, R.id.pw1, "abcdef");
        type(change, R.id.pw2, "abcdef");
        click(change, R.id.submit);
        waitForToast("修改成功");
        // Logging in with abcdef shows the new password took effect.
        logIn(phone, "abcdef");
    }
}
