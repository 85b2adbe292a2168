/*
 * Runs an Alipay payment off the main thread and reports back through a Handler. payV2 builds a
 * PayTask for the given activity, calls its synchronous payV2 with the order string, and posts the
 * resulting map to the caller's handler.
 */
package com.quavito.quavito.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AliPayUtils {
    //支付宝支付的相关参数
    //1、签约支付宝账号或上述支付宝公司的支付宝账户对应的支付宝唯一用户号，以2088开头的16位纯数字组成
    public static final String PID = "";
    //2、收款支付宝账号
    public static final String TARGET_ID = "merchant@shop.example";
    //3、APPID 即创建应用后生成
    public static final String APPID = "";
    //4、用之前设置的应用公私钥工具中的RSA私钥
    // 请注意：为安全起见，最好将商户私钥放在后台使用，否则有被反编译的风险。
    //私钥
    public static final String RSA_PRIVATE = "";
    //RSA2私钥
    public static final String RSA2_PRIVATE = "";

    //支付宝授权的回调码
    private static final int SDK_AUTH_FLAG = 2;
    //支付宝支付的回调码
    private static final int SDK_PAY_FLAG = 1;

    public static void payV2(final Activity context, final String orderInfo, final Handler handler) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //构造PayTask对象
                PayTask alipay = new PayTask(context);
                //获取支付宝支付信息
                Map<String, String> result = alipay.payV2(orderInfo, true);
                //把获取到的结果放到handler回调
                Message msg = new Message();
                // Receivers recognise a payment result by what equal to 1 and read the result map
                // from obj.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        //在新线程中调用
        Thread payThread = new Thread(payRunnable);
        // Each call gets its own new thread so the synchronous payment call does not block the UI
        // thread.
        payThread.start();
    }

}
