/*
 * Reports one ad's impression and click to its tracker URLs at most once each, and decides what
 * happens to the banner when the requested SDK changes. setAdData must run before getNextReport,
 * which reads the ad's source directly. adShow and adClick mark themselves done even when no data
 * is set, so a later setAdData will not send them.
 */
package com.caltanix.adsdk.inft.report;

import com.caltanix.adsdk.data.BoringAdResponseData;
import com.caltanix.adsdk.inft.IAdInterface;
import com.caltanix.adsdk.inft.IReport;
import com.caltanix.adsdk.mgr.AdMgr;
import com.caltanix.adsdk.mgr.BoringApi;
import com.caltanix.adsdk.utils.TToast;
import com.caltanix.adsdk.utils._l;
import com.caltanix.adsdk.utils._v;

public class BoringReport implements IReport {

    private boolean isShowed = false;
    private boolean isClick = false;
    private IAdInterface adInterface;
    private int prevIndex;
    private BoringAdResponseData data;

    public BoringReport(IAdInterface adInterface, int prevIndex) {
        this.adInterface = adInterface;
        this.prevIndex = prevIndex;
    }

    @Override
    public void setAdData(BoringAdResponseData data) {
        this.data = data;
    }

    /**
     * Only repeat calls return true. The first call sends the impression if data is present and
     * returns false, so the caller can tell the first showing apart.
     */
    @Override
    public boolean adShow() {
        if (isShowed) {
            return true;
        }
        isShowed = true;
        if (_v.isNotNull(data)) {
            BoringApi.impressionSend(data);
        }
        return false;
    }

    @Override
    public void adClick() {
        if (isClick) {
            _l.l("clickSend ad click again");
            return;
        }

        isClick = true;
        if (_v.isNotNull(data)) {
            BoringApi.clickSend(data);
        }
    }

    /**
     * If the ad's source matches the SDK now requested, the adapter's report for the same
     * prevIndex is returned. Otherwise the banner is reloaded on the UI thread and null is
     * returned.
     */
    @Override
    public IReport getNextReport(String bannerAdRequestSDK) {
        _l.l("bannerads,src:" + data.getSource() + ",sdk:" + bannerAdRequestSDK);
        // 如果广告还在当前请求源，继续请求当前广告源
        if (data.getSource().equals(bannerAdRequestSDK)) {
            return adInterface.getReport(prevIndex);
        } else { // 如果广告已经请求到别的源，则重新加载广告；
            TToast.showDebug(AdMgr.getInstance().getContext(), "切换SDK banner ads.");
            AdMgr.getInstance().runUiBannerAd();
        }
        return null;
    }
}
