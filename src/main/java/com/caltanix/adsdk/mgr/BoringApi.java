/*
 * Requests ads from the Boring server. sendInThread queues SendApi on a static pool; SendApi
 * builds a JSON body from cached device fields plus per-request values, posts it, and passes the
 * parsed ad entries to the callback. A failed post, an unparsable response or a non-zero code
 * instead yields one synthetic entry pointing at the TouTiao reward video slot. clickSend and
 * impressionSend send GETs to an ad's tracker URLs on the same pool. The cached parameter map, the
 * first-request flag and the synthetic id counter are shared across all calls.
 */
package com.caltanix.adsdk.mgr;

import android.app.Activity;
import android.location.Location;

import com.alibaba.fastjson.JSON;
import com.caltanix.adsdk.AdConstants;
import com.caltanix.adsdk.data.BoringAdResponseData;
import com.caltanix.adsdk.utils.DeviceUtil;
import com.caltanix.adsdk.utils.MD5Util;
import com.caltanix.adsdk.utils.NetUtil;
import com.caltanix.adsdk.utils._l;
import com.caltanix.adsdk.utils._v;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BoringApi {

    public interface BoringApiCallback {
        void callback(List<BoringAdResponseData> data, int prevIdIndex);
    }

    /**
     * Synthetic fallback ids start at 1 and rise by one per fallback for the life of the process:
     * "1", "2" and so on.
     */
    private static final AtomicInteger AdIdIndex = new AtomicInteger(1);
    private static Map<String, Object> initParams = new HashMap<>();
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 50, 60L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(128));
    /**
     * Cleared once the first post returns, so that request asks for two ads and later ones ask for
     * one. If the post throws, the flag stays set.
     */
    private static boolean isFirst = true;

    public static void shutdown() {
        executor.shutdown();
    }

    /**
     * Any exception escaping SendApi reaches the callback as null data with the same index. A full
     * or shut-down pool instead makes execute throw on the caller's thread.
     */
    public static void sendInThread(final Activity mContext, final int prevIdIndex, final BoringApiCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SendApi(mContext, callback, prevIdIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.callback(null, prevIdIndex);
                }
            }
        });
    }

    private static void SendApi(Activity activity, BoringApiCallback callback, int index) {
        Map<String, Object> params = new HashMap<>();
        try {
            // Device fields are gathered once and reused, under a lock since requests run on pool
            // threads. Connection type and location can change, so they are read on every request.
            synchronized (initParams) {
                if (initParams.size() == 0) {
                    initParams.put("packName", DeviceUtil.getAppPackageName(activity));
                    initParams.put("appName", DeviceUtil.getAppName(activity));
                    initParams.put("verCode", "" + DeviceUtil.getVersionCode(activity));
                    initParams.put("os", "android");
                    initParams.put("osVersion", DeviceUtil.getSystemVersion());
                    initParams.put("carrier", DeviceUtil.getCarrierCode(activity));
                    initParams.put("deviceVendor", DeviceUtil.getDeviceBrand());
                    initParams.put("deviceVersion", DeviceUtil.getSystemModel());
                    initParams.put("imei", DeviceUtil.getIMEI(activity));
                    initParams.put("androidId", DeviceUtil.getAndroidId(activity));
                    initParams.put("mac", DeviceUtil.getMacMoreThanM(activity));
                    initParams.put("screenWidth", DeviceUtil.getScreenWidth(activity));
                    initParams.put("screenHeight", DeviceUtil.getScreenHeight(activity));
                    initParams.put("dpi", DeviceUtil.getScreenDpi(activity));
                    initParams.put("ua", DeviceUtil.loadUserAgent(activity));
                }
                params.putAll(initParams);
            }
            params.put("conn", "" + DeviceUtil.getNetworkState(activity));

            Location location = DeviceUtil.getLocation(activity);
            if (_v.isNotNull(location)) {
                params.put("lat", location.getLatitude());
                params.put("lon", location.getLongitude());
            } else {
                // A missing location is sent as 0, 0 rather than left out.
                params.put("lat", 0);
                params.put("lon", 0);
            }

            // An index past the table's end uses entry 0, and a negative index throws and ends in
            // the fallback. The request id is the entry plus the current time in milliseconds.
            // auth is the upper-case MD5 of that id plus the token, so each request carries a
            // fresh signature.
            String prevIdStr = AdConstants.SDK_BORING_REQUEST_PREV_ID[0] + System.currentTimeMillis();
            if (index < AdConstants.SDK_BORING_REQUEST_PREV_ID.length) {
                prevIdStr = AdConstants.SDK_BORING_REQUEST_PREV_ID[index] + System.currentTimeMillis();
            }
            params.put("auth", MD5Util.getMD5String(prevIdStr + AdConstants.SDK_BORING_TOKEN).toUpperCase());
            params.put("requestId", prevIdStr);
            params.put("limit", isFirst ? 2 : 1);
            params.put("rt", "c");
            params.put("imsi", DeviceUtil.getImsi(activity));
            params.put("gaid", "");
            String jsonString = JSON.toJSONString(params);
            _l.l("request:" + jsonString);
            String result = NetUtil.sendPost(AdConstants.SDK_BORING_API_URL, jsonString, "application/json");
            _l.l("response:" + result);
            isFirst = false;
            Map<String, Object> map = JSON.parseObject(result, Map.class);
            if (_v.isNotNull(map)) {
                // A missing code counts as -1. Any non-zero code falls through to the fallback. A
                // code that is not an Integer throws ClassCastException, which is caught and also
                // leads to the fallback.
                int code = -1;
                if (map.containsKey("code")) {
                    code = (int) map.get("code");
                }
                if (code == 0) {
                    Object data = map.get("data");
                    _l.l(data);
                    // If data is absent, toString throws and the fallback is used. With a null
                    // callback, even a successful response falls through to the fallback, which
                    // then skips the callback.
                    List<BoringAdResponseData> adData = JSON.parseArray(data.toString(), BoringAdResponseData.class);
                    if (_v.isNotNull(callback)) {
                        callback.callback(adData, index);
                        return;
                    }
                } else {
                    _l.l("code:" + code);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        _l.l("=========网络错误时，使用头条============");
        // Every failure path ends here. It builds one entry with an id from AdIdIndex, source
        // TouTiao, and the TouTiao app id and reward video code id.
        List<BoringAdResponseData> adData = new ArrayList<>();
        BoringAdResponseData boringAdResponseData = new BoringAdResponseData();
        boringAdResponseData.setAdId("" + AdIdIndex.getAndIncrement());
        boringAdResponseData.setSource(AdConstants.SDK_NAME_TOUTIAO);
        boringAdResponseData.setAppId(AdConstants.SDK_TOUTIAO_APP_ID);
        boringAdResponseData.setAdPositionId(AdConstants.SDK_TOUTIAO_REWARD_VIDEO_CODE_ID);
        adData.add(boringAdResponseData);
        if (_v.isNotNull(callback)) {
            callback.callback(adData, index);
        }
    }

    /**
     * Returns at once when the ad has no click trackers. Otherwise each URL is fetched in order on
     * one pool thread, and the first failure skips the remaining ones.
     */
    public static void clickSend(BoringAdResponseData data) {
        _l.l("clickSend:" + data.getAdId());
        if (_v.isEmpty(data.getClick_tracker())) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String url : data.getClick_tracker()) {
                        _l.l("clickSend url:" + url);
                        NetUtil.sendGet(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Works like clickSend, but over the impression trackers.
     */
    public static void impressionSend(BoringAdResponseData data) {
        _l.l("impressionSend:" + data.getAdId());
        if (_v.isEmpty(data.getImpression_trackers())) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String url : data.getImpression_trackers()) {
                        _l.l("impressionSend url:" + url);
                        NetUtil.sendGet(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
