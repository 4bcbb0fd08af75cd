/*
 * Robolectric tests of the WeChat calls PlatformUtil exposes: login, app pay, mini program
 * launches, image sharing, and the answers WeChat sends back. setUp installs a WeChat package
 * whose metadata names a pay entry class, registers WxProvider under WeChat's provider authority,
 * and drains already started activities, so each test sees only its own launches. Outgoing
 * requests are read either as started intents or as queries recorded by WxProvider. answer()
 * builds a reply, runs an entry activity and returns the message Unity got. forgetPayEntry clears
 * the SDK's cached pay entry class around every test, so the package metadata is read afresh.
 */
package com.caltanix.weChat;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.caltanix.TestApp;
import com.caltanix.base.PlatformUtil;
import com.caltanix.strongestjump.wxapi.WXEntryActivity;
import com.caltanix.strongestjump.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatSDKTest {
    /**
     * CB prefixes each message sent to Unity and is stripped in answer(); WX is the package name
     * used for the install and for reply extras.
     */
    static final String CB = "Canvas.PlatformCallback: ", WX = "com.tencent.mm";
    /**
     * Sent as the SDK version in replies and also fed into the checksum, so both uses must share
     * this value.
     */
    static final int VER = 638067200;
    Application app;

    /** WeChat's content provider: records what the SDK asks it. */
    public static class WxProvider extends ContentProvider {
        /**
         * Static so tests can read what the SDK queried; setUp clears it.
         */
        static final List<String> asked = new ArrayList<>();
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] args, String o) {
            // Records the last path segment with the selection arguments, giving entries such as
            // launchWXMiniprogram[...].
            asked.add(u.getLastPathSegment() + Arrays.toString(args));
            return null;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The SDK keeps WeChat's pay entry class once read: none between tests. */
    @Before
    @After
    public void forgetPayEntry() throws Exception {
        // Reflection sets the static field to null; otherwise a class name read in an earlier test
        // would be reused.
        TestApp.setStatic(Class.forName("com.tencent.mm.opensdk.openapi.BaseWXApiImplV10"), "wxappPayEntryClassname", null);
    }

    @Before
    public void setUp() {
        TestApp.start();
        app = RuntimeEnvironment.getApplication();
        PackageInfo wx = new PackageInfo();
        wx.packageName = WX;
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = WX;
        wx.applicationInfo.metaData = new Bundle();
        // This metadata key names the class the SDK targets for app pay, which is why appPay
        // expects WX + ".Pay".
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WX + ".Pay");
        shadowOf(app.getPackageManager()).installPackage(wx);
        WxProvider.asked.clear();
        // Registered under the authority the SDK queries, so mini program launches are recorded in
        // WxProvider.
        Robolectric.setupContentProvider(WxProvider.class, "com.tencent.mm.sdk.comm.provider");
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    /** The next activity the SDK started, to WeChat's class. */
    Intent sent(String className) {
        // Throws NullPointerException if nothing was started, since getComponent is called on the
        // result.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(className, i.getComponent().getClassName());
        return i;
    }

    @Test
    public void login() {
        PlatformUtil.wxLogin();
        Intent i = sent(WX + ".plugin.base.stub.WXEntryActivity");
        assertEquals("weixin://sendreq?appid=YOUR_WX_APP_ID", i.getStringExtra("_mmessage_content"));
        // Command type 1 marks the login request; shareImage expects 2.
        assertEquals(1, i.getIntExtra("_wxapi_command_type", 0));
        assertEquals("snsapi_userinfo", i.getStringExtra("_wxapi_sendauth_req_scope"));
    }

    @Test
    public void appPay() {
        // The order string lacks its closing brace so each call can finish it with or without a
        // sign field.
        String order = "{'appid':'a','partnerid':'p','prepayid':'wx42','noncestr':'n','timestamp':'1','package':'Sign=WXPay'";
        PlatformUtil.wxAppPay(order + ",'sign':'s'}");
        Intent i = sent(WX + ".Pay");
        assertEquals("wx42", i.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("s", i.getStringExtra("_wxapi_payreq_sign"));
        // Without "sign", no pay activity may start.
        PlatformUtil.wxAppPay(order + "}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void miniPrograms() {
        PlatformUtil.wechatPay("gh_pay", "pay?id=7");
        PlatformUtil.jumpWeChatMiniProgram("gh_game", "index");
        List<String> launches = new ArrayList<>();
        // Only launch queries are kept, so any other provider queries do not disturb the
        // comparison.
        for (String q : WxProvider.asked) if (q.startsWith("launchWXMiniprogram")) launches.add(q);
        assertEquals(Arrays.asList("launchWXMiniprogram[YOUR_WX_APP_ID, gh_pay, pay?id=7, 0, ]",
                "launchWXMiniprogram[YOUR_WX_APP_ID, gh_game, index, 0, ]"), launches);
    }

    @Test
    public void shareImage() throws Exception {
        File f = new File(app.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 300x200 image lets the test tell the full image (width 300) from its thumbnail
            // (height 100) after the round trip.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The second argument is the share scene and must come back in the request's scene extra.
        PlatformUtil.wechatShare(f.getPath(), 1);
        Intent i = sent(WX + ".plugin.base.stub.WXEntryActivity");
        assertEquals(2, i.getIntExtra("_wxapi_command_type", 0));
        assertEquals(1, i.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(300, decode(i.getByteArrayExtra("_wximageobject_imageData")).getWidth());
        assertEquals(100, decode(i.getByteArrayExtra("_wxobject_thumbdata")).getHeight());
    }

    /**
     * Returns null for bytes that are not an image, which makes the caller's getWidth or getHeight
     * throw.
     */
    static Bitmap decode(byte[] b) {
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /** WeChat answers to WXEntryActivity (app pay: WXPayEntryActivity); returns what Unity got. */
    static String answer(BaseResp resp, int errCode) {
        resp.errCode = errCode;
        Bundle b = new Bundle();
        // The response is written into a Bundle the way WeChat's reply carries it.
        resp.toBundle(b);
        // Token key, package, version and checksum are added so the SDK accepts the reply as
        // coming from WeChat.
        Intent i = new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", WX).putExtra("_mmessage_sdkVersion", VER)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, VER, WX));
        // The count before the reply lets the method require exactly one new Unity message.
        int before = TestApp.unityMessages().size();
        // Pay responses go to WXPayEntryActivity, every other response to WXEntryActivity.
        Class<? extends WXEntryActivity> entry = resp instanceof PayResp ? WXPayEntryActivity.class : WXEntryActivity.class;
        Application app = RuntimeEnvironment.getApplication();
        // WeChat starts the entry by name from its own process: the manifest declares it exported
        assertTrue(app.getPackageManager().resolveActivity(new Intent(app, entry), 0).activityInfo.exported);
        // setup runs the activity up to resume; the entry must handle the reply and finish itself
        // within that pass.
        assertTrue(Robolectric.buildActivity(entry, i).setup().get().isFinishing());
        List<String> m = TestApp.unityMessages();
        assertEquals(before + 1, m.size());
        // Strips the callback prefix and turns double quotes into single ones, so expected strings
        // stay readable in Java.
        return m.get(before).replace(CB, "").replace('"', '\'');
    }

    @Test
    public void loginAnswers() {
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "C0DE";
        // Error codes 0, -2 and -4 map to status 1, 2 and 3; only the granted answer carries the
        // code.
        assertEquals("{'action':'WxLoginCallback','status':1,'code':'C0DE'}", answer(granted, 0));
        assertEquals("{'action':'WxLoginCallback','status':2}", answer(new SendAuth.Resp(), -2));
        assertEquals("{'action':'WxLoginCallback','status':3}", answer(new SendAuth.Resp(), -4));
    }

    @Test
    public void payAnswers() {
        // The same response type is reported as a pay or a mini program callback depending on
        // which call came just before it.
        PlatformUtil.wechatPay("gh_pay", "pay?id=7");
        assertEquals("{'action':'WechatPayCallback','status':1,'code':1}", answer(new WXLaunchMiniProgram.Resp(), 0));
        PlatformUtil.jumpWeChatMiniProgram("gh_game", "index");
        WXLaunchMiniProgram.Resp back = new WXLaunchMiniProgram.Resp();
        back.extMsg = "level=3";
        assertEquals("{'action':'WechatMiniProgramCallback','status':0,'extraData':'level=3'}", answer(back, 0));
        // A PayResp goes through the pay entry and reports WechatAppPayCallback with the error
        // code as status.
        assertEquals("{'action':'WechatAppPayCallback','status':-2}", answer(new PayResp(), -2));
    }
}
