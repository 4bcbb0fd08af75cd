/*
 * Performs blocking HTTP GET and POST requests through HttpURLConnection and returns the whole
 * response body, either as bytes or as a decoded string. The string overloads delegate downward:
 * sendGet goes to sendGetRetByte, and sendPost goes to the String-params sendPostRetByte. That
 * method encodes the params as UTF-8 and hands them to the byte[] overload. Each byte-level method
 * catches every exception, prints it and returns its starting value, so callers learn of failure
 * from the return value, never from an exception. No state is kept between calls.
 */
package com.caltanix.adsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class NetUtil {

    public static String sendGet(String url) {
        return sendGet(url, "UTF-8");
    }

    /**
     * If sendGetRetByte fails it returns null, and res stays the empty string; an unknown charset
     * name is printed and also yields the empty string.
     */
    public static String sendGet(String url, String charsetName) {
        String res = "";
        try {
            byte data[] = sendGetRetByte(url);
            if (_v.isNotNull(data)) {
                res = new String(data, charsetName);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns null on any failure, such as a malformed URL, a connect timeout or an error status
     * raised by getInputStream; otherwise it returns every byte read up to end of stream.
     */
    public static byte[] sendGetRetByte(String url) {
        byte data[] = null;
        HttpURLConnection conn = null;
        try {
            URL connUrl = new URL(url);
            conn = (HttpURLConnection) connUrl.openConnection();

            // Only the connect phase is bounded, to 3000 ms; no read timeout is set here.
            conn.setConnectTimeout(3000); // 设置超时时间
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);

            InputStream in = conn.getInputStream();
            int len = 0;
            byte buf[] = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1, so a 2500-byte body takes reads of
            // 1024, 1024 and 452 bytes.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            data = out.toByteArray();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also on an error status or a failed read, so the connection's streams and socket
            // are released.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return data;
    }


    /**
     * An empty type counts as absent under _v.isNotEmpty, so no content-type header is sent.
     */
    public static String sendPost(String url, String params) {
        return sendPost(url, params, "");
    }

    /**
     * Unlike sendGet there is no null check, which holds because sendPostRetByte never returns
     * null: on failure it returns the one-byte array {0}, decoded here as a single NUL character.
     */
    public static String sendPost(String url, String params, String type) {
        String res = "";
        try {
            byte[] data = sendPostRetByte(url, params, type, null);
            res = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String sendPost(String url, String params, String type, SSLSocketFactory socketFactory) {
        String res = "";
        try {
            byte[] data = sendPostRetByte(url, params, type, socketFactory);
            res = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * If encoding or the request fails, the result stays the one-byte sentinel {0} rather than
     * null.
     */
    public static byte[] sendPostRetByte(String url, String params, String type, SSLSocketFactory socketFactory) {
        byte[] t = {0};
        try {
            t = sendPostRetByte(url, params.getBytes("UTF-8"), type, socketFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }


    public static byte[] sendPostRetByte(String url, byte[] arg, String type, SSLSocketFactory socketFactory) {
        byte data[] = {0};
        HttpURLConnection conn = null;
        try {
            URL connUrl = new URL(url);
            conn = (HttpURLConnection) connUrl.openConnection();

            conn.setConnectTimeout(3000); // 设置超时时间
            conn.setRequestMethod("POST");
            // The header is set only for a non-empty type. The SSL block below casts conn to
            // HttpsURLConnection whenever a factory is passed, so a factory given with a plain
            // http URL throws ClassCastException, which is caught below and yields {0}.
            if (_v.isNotEmpty(type)) {
                conn.setRequestProperty("content-type", type);
            }

            //设置SSL套接字工厂
            if (_v.isNotNull(socketFactory)) {
                //https
                ((HttpsURLConnection) conn).setSSLSocketFactory(socketFactory);
            }

            conn.setDoInput(true);
            conn.setDoOutput(true); // 默认是get

            //写入数据
            conn.getOutputStream().write(arg);
            // The body must be written and flushed before getInputStream, because the connection
            // no longer accepts a request body once the response is being read.
            conn.getOutputStream().flush();


            InputStream in = conn.getInputStream();
            int len = 0;
            byte buf[] = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            data = out.toByteArray();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also on an error status or a failed read, so the connection's streams and socket
            // are released.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return data;
    }


}
