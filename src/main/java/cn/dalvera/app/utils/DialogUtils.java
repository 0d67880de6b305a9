/*
 * Builds the app's common dialogs: a spinner HUD that the user cannot dismiss, a message box with
 * a title and a close button, and a confirm dialog that tells a callback which button was pressed.
 * Only confirmDialog shows its dialog itself; the other two are returned for the caller to show.
 */
package cn.dalvera.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.dalvera.app.R;

import com.kaopiz.kprogresshud.KProgressHUD;

public class DialogUtils {
    /**
     * The HUD is created but not shown; the caller calls show and dismiss on it.
     */
    public static KProgressHUD pregressDialog(Context context) {
        KProgressHUD hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false);
        return hud;
    }

    public static Dialog messageDialog(Context context, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        builder.setTitle("消息");
        builder.setMessage(text);
        // The empty listener still closes the box, because AlertDialog dismisses on any button
        // press.
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog dialog = builder.create();
        return dialog;
    }

    public interface DialogClickCallback {
        void onPositiveClick(DialogInterface dialog);

        void onNegativeClick(DialogInterface dialog);
    }

    public static Dialog confirmDialog(Context context, String title, String message, String positive, String negative, final DialogClickCallback callback) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);

        // Empty button texts fall back to 确定 and 拒绝.
        String pt = TextUtils.isEmpty(positive) ? "确定" : positive;
        String nt = TextUtils.isEmpty(negative) ? "拒绝" : negative;

        b.setTitle(title)
                .setMessage(message)
                .setPositiveButton(pt,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // callback must not be null; it runs after the dialog has been
                                // dismissed.
                                callback.onPositiveClick(dialog);
                            }
                        })
                .setNegativeButton(nt,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                callback.onNegativeClick(dialog);
                            }
                        })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Both the down and the up event of a Back press have a repeat count of 0
                        // and are consumed, so Back does not close the dialog and the user has to
                        // choose a button.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            return true;
                        }
                        return false;
                    }
                });
        // The dialog is returned already showing, so callers keep it only to dismiss it.
        return b.show();
    }
}
