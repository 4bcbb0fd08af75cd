/*
 * Receives WeChat's answers to app pay (PayReq), which WeChat sends to this class by name; the
 * handling is WXEntryActivity's.
 */
package com.caltanix.strongestjump.wxapi;

public class WXPayEntryActivity extends WXEntryActivity {
}
