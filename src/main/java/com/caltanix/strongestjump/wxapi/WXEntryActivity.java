/*
 * Receives WeChat callbacks. Each incoming intent is passed to WeChatSDK.ins, which dispatches
 * back to onReq or onResp on this activity; both of those forward to the SDK and then close the
 * activity.
 */
package com.caltanix.strongestjump.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.caltanix.weChat.WeChatSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // If the SDK reports it did not handle the launch intent, the activity finishes at
            // once. An exception is only logged and leaves the activity open.
            if(!WeChatSDK.ins.handleIntent(getIntent(),this)){
                finish();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent); //must store the new intent, otherwise getIntent() will return the old one
        WeChatSDK.ins.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        WeChatSDK.ins.onReq(baseReq);
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WeChatSDK.ins.onResp(baseResp);
        finish();
    }
}
