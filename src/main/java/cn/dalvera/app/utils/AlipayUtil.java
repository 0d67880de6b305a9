package cn.dalvera.app.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Runs one Alipay payment for an order string built by the server. The pay call blocks, so it
 * runs off the UI thread; the callback is answered on the UI thread.
 */
public class AlipayUtil {

    private String orderInfo;
    private PayCallback payCallback;

    public AlipayUtil(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void start(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                final Map<String, String> result = payTask.payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String resultStatus = result.get("resultStatus");
                        String resultInfo = result.get("result");
                        if (payCallback == null) {
                            return;
                        }
                        // 9000 is the only status that confirms the payment.
                        if ("9000".equals(resultStatus)) {
                            payCallback.onSuccess(resultInfo);
                        }
                        payCallback.onComplete(resultInfo, resultStatus);
                    }
                });
            }
        }).start();
    }

    public interface PayCallback {
        void onSuccess(String info);

        void onComplete(String info, String status);
    }
}
