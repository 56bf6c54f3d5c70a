/*
 * Builds a WeChat Pay request from the fields of a server-made PayInfo and sends it through the
 * WeChat SDK, after registering the app ID and checking that the client is installed.
 */
package com.milavel.north.wxapi;

import android.app.Activity;

import com.milavel.north.bean.PayInfo;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands an order made by the server to WeChat Pay. The result comes back as an EventBus string:
 * "1" paid, "2" cancelled, "3" error, "4" unknown.
 */
public class WeChatPayUtils {
    public static void payment(Activity activity, PayInfo payInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Constants.APP_ID, false);
        api.registerApp(Constants.APP_ID);
        // Without the client, only a toast is shown and no EventBus result is posted.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast("您还未安装微信客户端，无法支付");
            return;
        }
        PayReq req = new PayReq();
        req.appId = payInfo.getAppid();
        req.partnerId = payInfo.getPartnerid();
        req.prepayId = payInfo.getPrepayid();
        req.packageValue = payInfo.getPackageValue();
        req.nonceStr = payInfo.getNoncestr();
        req.timeStamp = payInfo.getTimestamp();
        req.sign = payInfo.getSign();
        // A refused send posts "3"; when the request goes out, this method posts nothing.
        if (!api.sendReq(req)) {
            EventBus.getDefault().post("3");
        }
    }
}
