/*
 * Asks the device's OAID service (the MSA SDK's MdidSdkHelper) for the anonymous device id. The
 * OAID is kept in the static OAID_DEVICES_ID and handed to the callback given at construction.
 * When the service reports no support, or returns nothing, the callback is not called and
 * OAID_DEVICES_ID keeps its previous value.
 */
package com.caltanix.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * 获取OAID
 */
public class MiitHelper implements IIdentifierListener {

    /**
     * Last OAID received; "" until the service has answered.
     */
    public static String OAID_DEVICES_ID = "";

    private final AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    /**
     * 向系统的OAID服务请求设备标识，结果在OnSupport中返回
     */
    public void getDeviceIds(Context cxt) {
        try {
            int code = MdidSdkHelper.InitSdk(cxt, true, this);
            System.out.println("MdidSdkHelper InitSdk code:" + code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (!isSupport || supplier == null) {
            System.out.println("OAID not supported");
            return;
        }
        String oaid = supplier.getOAID();
        if (oaid == null || "".equals(oaid)) {
            return;
        }
        OAID_DEVICES_ID = oaid;
        if (_listener != null) {
            _listener.OnIdsAvalid(oaid);
        }
    }

    /**
     * Receives the ids string; a lambda such as ids -> {...} fits it.
     */
    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
