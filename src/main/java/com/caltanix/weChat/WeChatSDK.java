/*
 * Wraps the WeChat Open SDK for a Unity game: static methods build login, in-app pay, mini program
 * launch and image share requests and send them through one shared IWXAPI, which registerToWX must
 * set before any of them runs. WeChat's answers come back through handleIntent, and onResp turns
 * each response into a JSON string with an "action" and a "status" and passes it to
 * Unity.ins.call. The miniProgramPay flag, set by wechatPay and cleared by jumpMiniProgram,
 * decides whether a mini program response is reported as a pay result or as a plain mini program
 * callback.
 */
package com.caltanix.weChat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.caltanix.base.Unity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class WeChatSDK{

    /**
     * The constructor is private, so this is the only instance; handleIntent and onResp are
     * reached through it.
     */
    public static WeChatSDK ins = new WeChatSDK();
    /**
     * Stays null until registerToWX runs; every sending method dereferences it, so calling them
     * earlier throws NullPointerException.
     */
    private static IWXAPI wx_api;
    /**
     * Thumbnail size for wechatShare: 150 by 100 pixels, scaled without keeping the source aspect
     * ratio.
     */
    private static final int THUMB_SIZE_Height = 100;
    private static final int THUMB_SIZE_Width = 150;
    // true while the last mini program launched is a pay one, whose answer is a pay callback
    private static boolean miniProgramPay = false;

    private WeChatSDK(){

    }

    /**
     * The false argument is the SDK's signature check flag; registerApp must follow so WeChat
     * accepts requests for this appID.
     */
    public static void registerToWX(Context context,String appID) {
        wx_api = WXAPIFactory.createWXAPI(context, appID, false);
        wx_api.registerApp(appID);
    }

    /**
     * On success the response is reported as WxLoginCallback with status 1 and the auth code; deny
     * gives 3, cancel 2, anything else 0.
     */
    public static  void login(){
        final SendAuth.Req req = new SendAuth.Req();
        req.transaction = "Login";
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wx_api.sendReq(req);
    }


    /**
     * All seven keys must be present in the order JSON, since getString throws on a missing one;
     * the exception is then printed, nothing is sent and Unity gets no callback.
     */
    public static void wxAppPay(String order){
        try {
            JSONObject jsonObject = new JSONObject(order);
            PayReq req = new PayReq();
            req.appId = jsonObject.getString("appid");
            req.partnerId = jsonObject.getString("partnerid");
            req.prepayId = jsonObject.getString("prepayid");
            req.nonceStr = jsonObject.getString("noncestr");
            req.timeStamp = jsonObject.getString("timestamp");
            req.packageValue = jsonObject.getString("package");
            req.sign = jsonObject.getString("sign");
            wx_api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * goodsID is used as the mini program original id and org as its page path; setting the flag
     * makes the response report as WechatPayCallback.
     */
    public static void wechatPay(String goodsID,String org) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = goodsID;  //填小程序原始id
        req.path = org;         //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        miniProgramPay = true;
        wx_api.sendReq(req);
    }
    /**
     * Clearing the flag routes the response to WechatMiniProgramCallback with the mini program's
     * extMsg.
     */
    public static void jumpMiniProgram(String originId,String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId;  //originId
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        miniProgramPay = false;
        wx_api.sendReq(req);
    }

    /**
     * scene picks the share target as defined by SendMessageToWX.Req.
     */
    public static void wechatShare(String path,int scene){
        Bitmap bmp = BitmapFactory.decodeFile(path);

        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage(imgObj);

        // The thumbnail is made before bmp is recycled, because scaling reads the full bitmap's
        // pixels.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE_Width, THUMB_SIZE_Height, true);
        bmp.recycle();
        // Passing true recycles the thumbnail once it is encoded as PNG bytes.
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        wx_api.sendReq(req);
    }

    /**
     * Returns whether the shared API recognised the intent as a WeChat callback.
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return wx_api.handleIntent(intent,handler);
    }

    /**
     * Any JSON error is caught and printed, in which case Unity receives nothing for that
     * response.
     */
    public void onResp( BaseResp resp) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (resp instanceof SendAuth.Resp) {
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        //第三方App未获得授权或用户拒绝授权
                        jsonObject.put("action", "WxLoginCallback");
                        jsonObject.put("status",3);
                        Unity.ins.call(jsonObject.toString());
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        //用户同意授权，返回成功
                        jsonObject.put("action", "WxLoginCallback");
                        jsonObject.put("status",1);
                        jsonObject.put("code",((SendAuth.Resp) resp).code);
                        Unity.ins.call(jsonObject.toString());
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        //用户取消授权
                        jsonObject.put("action", "WxLoginCallback");
                        jsonObject.put("status",2);
                        Unity.ins.call(jsonObject.toString());
                        break;
                    default:
                        //未知情况
                        jsonObject.put("action", "WxLoginCallback");
                        jsonObject.put("status",0);
                        Unity.ins.call(jsonObject.toString());
                        break;
                }
            } else if(resp instanceof WXLaunchMiniProgram.Resp && miniProgramPay){
                // Pay mini program results are reported to Unity as WechatPayCallback: 1
                // success, -1 error, -2 cancel, 0 anything else.
                switch (resp.errCode) {  //支付请求
                    case BaseResp.ErrCode.ERR_OK:  //成功
                        jsonObject.put("action", "WechatPayCallback");
                        jsonObject.put("status",1);
                        jsonObject.put("code",1);
                        Unity.ins.call(jsonObject.toString());
                        break;
                    case BaseResp.ErrCode.ERR_COMM:  //错误
                        jsonObject.put("action", "WechatPayCallback");
                        jsonObject.put("status",-1);
                        Unity.ins.call(jsonObject.toString());
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:  //取消
                        jsonObject.put("action", "WechatPayCallback");
                        jsonObject.put("status",-2);
                        Unity.ins.call(jsonObject.toString());
                        break;
                    default:  //未知情况
                        jsonObject.put("action", "WechatPayCallback");
                        jsonObject.put("status",0);
                        Unity.ins.call(jsonObject.toString());
                        break;
                }
            }else if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                jsonObject.put("action", "WechatAppPayCallback");
                jsonObject.put("status",resp.errCode);
                Unity.ins.call(jsonObject.toString());
            }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                String extraData =((WXLaunchMiniProgram.Resp) resp).extMsg;         //对应JsApi navigateBackApplication中的extraData字段数据
                jsonObject.put("action", "WechatMiniProgramCallback");
                jsonObject.put("status",resp.errCode);
                jsonObject.put("extraData",extraData);
                Unity.ins.call(jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onReq(BaseReq req) {
    }

    /**
     * Quality 100 has no effect for PNG, which is lossless; the bitmap can be recycled right after
     * compress because its bytes are already in the stream.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static String buildTransaction(final String type) {
        // For "img" this gives "img" followed by the current time in milliseconds, so calls made
        // in different milliseconds get different transaction ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }
}
