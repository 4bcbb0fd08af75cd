/*
 * Small working replacement for Walle's WalleChannelReader (com.meituan.android:walle), which no
 * package registry serves. Written from the APK format: it finds the End of Central Directory
 * record, takes the central directory offset from it, checks for the APK Signing Block just before
 * the central directory (magic "APK Sig Block 42") and walks the block's id-value pairs for id
 * 0x71777777, whose value is a UTF-8 JSON object such as {"channel":"huawei","k":"v"}. A missing
 * file, block, entry or "channel" key, or anything unreadable, gives null.
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final long SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private WalleChannelReader() {
    }

    public static ChannelInfo getChannelInfo(Context context) {
        try {
            String apkPath = context.getApplicationInfo().sourceDir;
            if (apkPath == null) {
                return null;
            }
            String json = readChannelJson(new File(apkPath));
            if (json == null) {
                return null;
            }
            JSONObject obj = new JSONObject(json);
            // Other keys in the JSON are ignored; without a channel key there is nothing to give.
            if (!obj.has("channel")) {
                return null;
            }
            return new ChannelInfo(obj.getString("channel"));
        } catch (Exception e) {
            return null;
        }
    }

    /** Returns the value stored under id 0x71777777 as text, or null. */
    private static String readChannelJson(File apk) throws IOException {
        if (!apk.isFile()) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            long fileSize = raf.length();
            if (fileSize < EOCD_MIN_SIZE) {
                return null;
            }
            // The EOCD ends the file, followed only by a comment of at most 65535 bytes.
            int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xFFFF);
            ByteBuffer tail = read(raf, fileSize - tailSize, tailSize);
            int eocd = -1;
            for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
                if (tail.getInt(i) == EOCD_SIGNATURE
                        && (tail.getShort(i + 20) & 0xFFFF) == tailSize - EOCD_MIN_SIZE - i) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            long cdOffset = tail.getInt(eocd + 16) & 0xFFFFFFFFL;
            // Footer of the signing block: uint64 size, then the 16-byte magic.
            if (cdOffset < 32 || cdOffset > fileSize) {
                return null;
            }
            ByteBuffer footer = read(raf, cdOffset - 24, 24);
            if (footer.getLong(8) != SIG_BLOCK_MAGIC_LO || footer.getLong(16) != SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            long blockSize = footer.getLong(0);
            long blockStart = cdOffset - blockSize - 8;
            if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE - 8) {
                return null;
            }
            // Pairs lie between the leading uint64 size and the footer.
            ByteBuffer pairs = read(raf, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long len = pairs.getLong();
                if (len < 4 || len > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                int valueLen = (int) (len - 4);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLen];
                    pairs.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + valueLen);
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile raf, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        raf.seek(offset);
        raf.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
