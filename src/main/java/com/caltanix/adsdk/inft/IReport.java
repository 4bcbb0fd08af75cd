package com.caltanix.adsdk.inft;

import com.caltanix.adsdk.data.BoringAdResponseData;

/**
 * Impression and click reporting of one ad.
 */
public interface IReport {

    void setAdData(BoringAdResponseData data);

    /**
     * @return true when this ad was already shown, false on its first show
     */
    boolean adShow();

    void adClick();

    IReport getNextReport(String sdkName);
}
