/*
 * Calls the app pay entry point with an order string, as Unity would, and checks that the only
 * message Unity gets is a pay callback with status 1.
 */
package com.caltanix.ali;

import com.caltanix.TestApp;
import com.caltanix.base.PlatformUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AliPaySdkTest {

    @Test
    public void aliAppPay() throws Exception {
        TestApp.start();
        // Alipay refuses a call within 3 s of its last one
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        PlatformUtil.aliAppPay("app_id=2021&biz_content=%7B%7D&sign=s");
        // Each awaitUnityMessages call waits about 5 seconds, so up to 12 calls allow about a
        // minute for the SDK's answer.
        for (int i = 0; i < 12 && TestApp.unityMessages().isEmpty(); i++) TestApp.awaitUnityMessages(1);
        assertEquals(Collections.singletonList("Canvas.PlatformCallback: {\"action\":\"AlipayAppPayCallback\",\"status\":1}"),
                TestApp.unityMessages());
    }
}
