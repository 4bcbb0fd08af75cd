/*
 * Keeps one ad adapter per SDK name: initSdkType builds it and getAdInterface looks it up. init
 * must run first, because each adapter is handed the stored activity when it is created. The
 * TouTiao branch also starts TTAdManagerHolder before passing its app id. Unknown names add
 * nothing, and calling initSdkType again for a registered name replaces its adapter.
 */
package com.caltanix.adsdk.mgr;

import com.caltanix.adsdk.AdConstants;
import com.caltanix.adsdk.BaseActivity;
import com.caltanix.adsdk.inft.IAdInterface;
import com.caltanix.adsdk.inft.impl.BoringAd;
import com.caltanix.adsdk.inft.impl.GdtAd;
import com.caltanix.adsdk.inft.impl.TouTiaoAd;
import com.caltanix.adsdk.utils._v;

import java.util.HashMap;
import java.util.Map;

public class AdFactory {

    private static AdFactory instance;
    private Map<String, IAdInterface> adInterfaces;
    private BaseActivity mContext;

    private AdFactory() {
        adInterfaces = new HashMap<>();
        mContext = null;
    }

    public static AdFactory getInstance() {
        if (instance == null) {
            instance = new AdFactory();
        }
        return instance;
    }

    /**
     * Only stores the activity; adapters already built keep the one they were given.
     */
    public void init(BaseActivity activity) {
        mContext = activity;
    }

    public void initSdkType(String sdkName) {
        IAdInterface obj = null;
        if (AdConstants.SDK_NAME_BORING.equals(sdkName)) {
            obj = new BoringAd();
            obj.init(mContext);
            obj.initAppId("");
        } else if (AdConstants.SDK_NAME_TOUTIAO.equals(sdkName)) {
            obj = new TouTiaoAd();
            obj.init(mContext);
            TTAdManagerHolder.init(mContext, AdConstants.SDK_TOUTIAO_APP_ID);
            obj.initAppId(AdConstants.SDK_TOUTIAO_APP_ID);
        } else if (AdConstants.SDK_NAME_GDT.equals(sdkName)) {
            obj = new GdtAd();
            obj.init(mContext);
            obj.initAppId(AdConstants.SDK_GDT_APP_ID);
        }
        if (_v.isNotNull(obj)) {
            System.out.println("add ad sdk name:" + sdkName);
            adInterfaces.put(sdkName, obj);
        }
    }

    /**
     * Returns null for any name that initSdkType has not registered, including unknown ones.
     */
    public IAdInterface getAdInterface(String sdkName) {
        if (adInterfaces.containsKey(sdkName)) {
            return adInterfaces.get(sdkName);
        }
        // 此处无任何广告数据，请给初始化sdk广告
        return null;
    }
}
