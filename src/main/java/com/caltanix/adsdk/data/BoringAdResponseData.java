package com.caltanix.adsdk.data;

import java.util.List;

/**
 * One ad entry of the ad server's answer: which SDK fills it (source), with which app and
 * position id, and the tracker urls to call on impression and click.
 */
public class BoringAdResponseData {

    private String adId;
    private String source;
    private String appId;
    private String adPositionId;
    private List<String> click_tracker;
    private List<String> impression_trackers;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public List<String> getClick_tracker() {
        return click_tracker;
    }

    public void setClick_tracker(List<String> click_tracker) {
        this.click_tracker = click_tracker;
    }

    public List<String> getImpression_trackers() {
        return impression_trackers;
    }

    public void setImpression_trackers(List<String> impression_trackers) {
        this.impression_trackers = impression_trackers;
    }
}
