/*
 * Checks the ad list request that BoringApi sends from a pool thread: the posted JSON, how answer
 * entries bind to BoringAdResponseData, the fallback when the request fails, and how BoringAd
 * reports an entry it did not show. Each test starts a fresh activity and a local AdServer, which
 * keeps the bodies posted to /ad and counts tracker hits. send blocks the test thread on a latch
 * until the callback runs.
 */
package com.caltanix.adsdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltanix.TestApp;
import com.caltanix.adsdk.data.BoringAdResponseData;
import com.caltanix.adsdk.inft.IReport;
import com.caltanix.adsdk.inft.base.BaseBannerView;
import com.caltanix.adsdk.inft.impl.BoringAd;
import com.caltanix.adsdk.mgr.BoringApi;
import com.caltanix.strongestjump.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BoringApiTest {

    private UnityPlayerActivity activity;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        activity = TestApp.start().get();
        server = new AdServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits up to 20 seconds for the callback. The data is kept only when prevIdIndex equals the
     * index sent, so a null return means the callback answered for another index.
     */
    private List<BoringAdResponseData> send(int index) throws InterruptedException {
        AtomicReference<List<BoringAdResponseData>> got = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        BoringApi.sendInThread(activity, index, (data, prevIdIndex) -> {
            if (prevIdIndex == index) {
                got.set(data);
            }
            done.countDown();
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return got.get();
    }

    @Test
    public void postsSignedDeviceJsonAndBindsEntries() throws Exception {
        server.answer("gdt", "a", "b");
        List<BoringAdResponseData> data = send(1);
        assertEquals(2, data.size());
        BoringAdResponseData first = data.get(0);
        assertEquals(Arrays.asList("a", "gdt", "app-a", "pos-a"),
                Arrays.asList(first.getAdId(), first.getSource(), first.getAppId(), first.getAdPositionId()));
        assertEquals(Arrays.asList(server.url("/click/a")), first.getClick_tracker());
        assertEquals(Arrays.asList(server.url("/imp/a")), first.getImpression_trackers());
        assertEquals("b", data.get(1).getAdId());

        send(1);
        // Checks both posted bodies: the first asks for limit 2, the second for 1. auth must be
        // the MD5 of requestId followed by the token, in upper-case hex padded to 32 digits by
        // %032X.
        for (int i = 0; i < 2; i++) {
            JSONObject sent = JSON.parseObject(server.posts.get(i));
            String requestId = sent.getString("requestId");
            assertTrue(requestId.startsWith("YOUR_BORING_POS_ID_2"));
            byte[] md5 = MessageDigest.getInstance("MD5").digest((requestId + "YOUR_BORING_TOKEN").getBytes("UTF-8"));
            assertEquals(String.format("%032X", new BigInteger(1, md5)), sent.getString("auth"));
            assertEquals(i == 0 ? 2 : 1, sent.getIntValue("limit"));
            assertEquals("com.caltanix.strongestjump", sent.getString("packName"));
            assertEquals("android", sent.getString("os"));
        }
    }

    @Test
    public void anyFailureFallsBackToOneTouTiaoEntry() throws Exception {
        // Three failures from the server (a non-zero code, a body that is not JSON, no data
        // field), then null for an address with no listener.
        String[] answers = {"{\"code\":1,\"data\":[]}", "not json", "{\"code\":0}", null};
        for (String answer : answers) {
            if (answer == null) {
                AdConstants.SDK_BORING_API_URL = "http://127.0.0.1:9/ad"; // nothing listens
            } else {
                server.answer = answer;
            }
            List<BoringAdResponseData> data = send(0);
            // The answer is the assertion message, so a failure names the case; it is null for the
            // unreachable case.
            assertEquals(answer, 1, data.size());
            BoringAdResponseData entry = data.get(0);
            assertEquals(Arrays.asList("toutiao", "YOUR_TOUTIAO_APP_ID", "YOUR_TOUTIAO_REWARD_VIDEO_CODE_ID"),
                    Arrays.asList(entry.getSource(), entry.getAppId(), entry.getAdPositionId()));
            assertNull(entry.getClick_tracker());
        }
        // Only three posts arrive, because the unreachable case never reaches this server.
        assertEquals(3, server.posts.size());
    }

    @Test
    public void keptEntryReportsOnceThenNoneIsLeft() throws Exception {
        // Two toutiao entries: the banner takes shown, and kept is left for a later report.
        server.answer("toutiao", "shown", "kept");
        BoringAd ad = new BoringAd();
        ad.init(activity);
        AtomicReference<BaseBannerView> banner = new AtomicReference<>();
        ad.showBannerView("", banner::set);
        AdServer.await(() -> server.hits("/imp/shown") == 1 && banner.get() != null);

        // The report for the entry left over answers adShow false first and true second. adClick
        // then hits its click tracker, and only one impression results.
        IReport next = ad.getReport(0);
        assertFalse(next.adShow());
        assertTrue(next.adShow());
        next.adClick();
        AdServer.await(() -> server.hits("/imp/kept") == 1 && server.hits("/click/kept") == 1);
        AdServer.settle();
        assertEquals(1, server.hits("/imp/kept"));
        // Once the kept entry is reported, index 0 has no report left.
        assertNull(ad.getReport(0));
    }
}
