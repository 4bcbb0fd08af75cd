/*
 * Small working replacement for Walle's ChannelInfo (com.meituan.android:walle), which no package
 * registry serves. Holds the channel name read from the APK's signing block.
 */
package com.meituan.android.walle;

public class ChannelInfo {
    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
