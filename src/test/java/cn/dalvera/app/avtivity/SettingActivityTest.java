package cn.dalvera.app.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.dalvera.app.App;
import cn.dalvera.app.MainActivity;
import cn.dalvera.app.MineTest;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.mine.RestPWActivity;
import cn.dalvera.app.avtivity.mine.WalletActivity;
import cn.dalvera.app.utils.AccountManager;

public class SettingActivityTest extends MineTest {

    private static SettingActivity openSettings(final String nickname) {
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return nickname.equals(text(settings, R.id.nickname));
            }
        });
        return settings;
    }

    private static AlertDialog dialog() {
        settle(100);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
    }

    @Test
    public void theProfileShowsAndTheNicknameAndAvatarChange() throws Exception {
        String phone = loginNewUser("设置君", "123456");
        final SettingActivity settings = openSettings("设置君");
        assertEquals(phone, text(settings, R.id.account));
        assertEquals("点击购买会员", text(settings, R.id.memberdate));

        settings.findViewById(R.id.changename).performClick();
        AlertDialog rename = dialog();
        press(rename, DialogInterface.BUTTON_POSITIVE);
        waitForToast("内容不能为空");
        settle(50);
        settings.findViewById(R.id.changename).performClick();
        rename = dialog();
        ((EditText) rename.findViewById(R.id.input)).setText("改名君");
        press(rename, DialogInterface.BUTTON_POSITIVE);
        waitForToast("修改成功");
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return "改名君".equals(text(settings, R.id.nickname));
            }
        });

        // A picture picked from the gallery is resized, cropped, uploaded and becomes the avatar.
        File picked = new File(settings.getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(picked);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ShadowToast.reset();
        settle(50);
        settings.findViewById(R.id.changeimage).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, null);
        waitForToast("修改成功");
        final AccountManager accounts = App.getInstance().getAccountManager();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return accounts.getHeadImg().startsWith(System.getProperty("api.url") + "/files/");
            }
        });
        final ImageView avatar = (ImageView) settings.findViewById(R.id.userimage);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // Picasso hands its result over after a delay on its own looper, which runs on the host's clock.
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                return avatar.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
            }
        });
        assertEquals("改名君", accounts.getNickName());
    }

    @Test
    public void buyingMembershipLeavesAnUnpaidOrderWhileBillingSaysUnpaid() {
        String phone = loginNewUser("想入会", "123456");
        final SettingActivity settings = openSettings("想入会");
        settings.findViewById(R.id.member).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        final String[] order = new String[1];
        final String account = phone;
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                order[0] = ApiServer.lastOrderId(account);
                return order[0] != null;
            }
        });
        settle(1000);
        assertEquals("点击购买会员", text(settings, R.id.memberdate));
        assertFalse(App.getInstance().getAccountManager().isMember());

        final WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return wallet.findViewById(R.id.status) != null;
            }
        });
        assertEquals("未支付", text(wallet, R.id.status));
        assertEquals("-98", text(wallet, R.id.price));
        assertEquals("年度会员", text(wallet, R.id.context));
    }

    @Test
    public void aNewerVersionOffersTheDownloadOtherwiseItIsTheLatest() {
        loginNewUser("查更新", "123456");
        ApiServer.setVersionCode(2);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitUntil(new Condition() {
                @Override
                public boolean holds() {
                    Dialog d = ShadowDialog.getLatestDialog();
                    return d != null && d.isShowing();
                }
            });
            ShadowDialog.getLatestDialog().dismiss();

            SettingActivity settings = openSettings("查更新");
            settings.findViewById(R.id.update).performClick();
            waitUntil(new Condition() {
                @Override
                public boolean holds() {
                    Dialog d = ShadowDialog.getLatestDialog();
                    return d instanceof AlertDialog && d.isShowing() && d.findViewById(R.id.alertTitle) != null
                            && "新版本：1.0".equals(((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
                }
            });
            press(dialog(), DialogInterface.BUTTON_POSITIVE);
            waitForToast("后台下载更新中");
            assertTrue(App.getInstance().getSetting().getLong("dlid2", -1) != -1);

            ApiServer.setVersionCode(1);
            settle(50);
            settings.findViewById(R.id.update).performClick();
            waitForToast("已是最新版本");
        } finally {
            ApiServer.setVersionCode(1);
        }
    }

    @Test
    public void aboutChangePasswordAndTheirRows() {
        final String phone = loginNewUser("改密码", "123456");
        SettingActivity settings = openSettings("改密码");
        withText(settings, "关于").performClick();
        AboutActivity about = next(settings, AboutActivity.class);
        assertEquals("关于", text(about, R.id.title));
        assertEquals("掌上学堂 1.0", text(about, R.id.appname));

        withText(settings, "修改密码").performClick();
        final RestPWActivity change = next(settings, RestPWActivity.class);
        assertEquals("修改密码", text(change, R.id.title));
        assertEquals(View.GONE, change.findViewById(R.id.phone).getVisibility());
        assertEquals(View.GONE, change.findViewById(R.id.phoneline).getVisibility());
        change.findViewById(R.id.code).performClick();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return !change.findViewById(R.id.code).isEnabled();
            }
        });
        String code = ApiServer.verificationCode(phone);
        assertNotNull(code);
        type(change, R.id.codeinput, code);
        type(change, R.id.pw1, "abcdef");
        type(change, R.id.pw2, "abcdef");
        change.findViewById(R.id.submit).performClick();
        waitForToast("修改成功");
        final boolean[] ok = new boolean[1];
        App.getInstance().getAccountManager().login(phone, "abcdef", new AccountManager.Callback() {
            @Override
            public void onComplete(boolean success, String msg) {
                ok[0] = success;
            }
        });
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return ok[0];
            }
        });
    }
}
