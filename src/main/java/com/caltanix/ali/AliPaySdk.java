/*
 * Runs an Alipay app payment off the UI thread and reports the outcome to Unity as a JSON string.
 * aliAppPay starts a new thread that calls the blocking PayTask.payV2, then wraps the returned
 * result map in a Message for the shared static Handler. The Handler turns each message into a
 * JSON object with an "action" field and a numeric "status" and passes it to Unity.ins.call. For
 * auth messages, status is 1 only when resultStatus is "9000" and the result code is "200".
 */
package com.caltanix.ali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.caltanix.base.Unity;

import java.util.Map;

import org.json.JSONObject;

public class AliPaySdk {

    /**
     * Values for Message.what; the Handler's switch uses them to choose how to read msg.obj, and
     * any other value is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    //支付宝支付
    public static void aliAppPay(final String orderInfo){

        // payV2 blocks until the user finishes or leaves the payment, so it runs on its own thread
        // and not on the UI thread.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                Activity activity = Unity.ins.getActivity();
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The raw result map travels as msg.obj, and handleMessage casts it back to
                // Map<String, String>.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private static Handler mHandler = new Handler() {
        // Runs on the thread whose Looper the Handler was bound to when this class was
        // initialized.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        payResult.getResult();
                        payResult.getResultStatus();
                        //unity回调，无论结果均回传status为1
                        JSONObject object = new JSONObject();
                        object.put("action","AlipayAppPayCallback");
                        object.put("status",1);
                        Unity.ins.call(object.toString());
                        break;
                    }
                    case SDK_AUTH_FLAG: {
                        @SuppressWarnings("unchecked")
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus = authResult.getResultStatus();

                        JSONObject object = new JSONObject();
                        object.put("action","AlipayLoginCallback");
                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            // For example, resultStatus "9000" with result code "100" falls
                            // through to status 0.
                            object.put("status",1);

                        } else {
                            // 其他状态值则为授权失败
                            object.put("status",0);
                        }
                        Unity.ins.call(object.toString());
                        break;
                    }
                    default:
                        break;
                }
            }catch (Exception e){
                // If building the JSON or the cast fails, the exception is only printed and Unity
                // gets no callback for that message.
                e.printStackTrace();
            }
        }
    };
}
