/*
 * Reads channel information stored in the APK Signing Block of the installed APK. It finds the ZIP
 * end-of-central-directory record near the file's end, takes the central directory offset from it,
 * and checks the signing block footer just before that offset. It then walks the block's id-value
 * pairs for CHANNEL_BLOCK_ID and parses that value as JSON. All numbers are read little-endian,
 * and any failure yields null.
 */
package com.peltetra.channel;

import android.content.Context;

import com.peltetra.utils.LogUtil;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 读取写在 APK 签名块（APK Signing Block）中的渠道信息：一个 JSON 对象，键值均为字符串
 */
public class WalleChannelReader {
    /** 签名块中渠道信息的 id */
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    /**
     * @return 渠道信息，APK 中没有时返回 null
     */
    public static Map<String, String> getRyChannelInfoMap(Context context) {
        try {
            // sourceDir is the file path of the installed base APK.
            String json = readChannelBlock(context.getApplicationInfo().sourceDir);
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are taken with getString, so the map holds strings only.
                map.put(key, object.getString(key));
            }
            return map;
        } catch (Exception e) {
            LogUtil.d("WalleChannelReader", "no channel info: " + e);
            return null;
        }
    }

    private static String readChannelBlock(String apkPath) throws Exception {
        RandomAccessFile apk = new RandomAccessFile(apkPath, "r");
        try {
            // 中央目录结束记录（EOCD）在文件末尾 64KB + 22 字节内
            int tailLength = (int) Math.min(apk.length(), 0xffff + 22);
            ByteBuffer tail = read(apk, apk.length() - tailLength, tailLength);
            int eocd = -1;
            // Scanning backward from the last offset where a 22-byte record fits finds the
            // matching signature closest to the end of the file.
            for (int i = tailLength - 22; i >= 0; i--) {
                if (tail.getInt(i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            // The offset is an unsigned 32-bit field at byte 16 of the record, masked into a long
            // so values of 2 GB and above do not turn negative.
            long centralDirOffset = tail.getInt(eocd + 16) & 0xffffffffL;
            // 签名块以 8 字节长度 + 16 字节魔数 "APK Sig Block 42" 结尾
            ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
            if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) {
                return null;
            }
            // blockSize counts everything after the block's leading size field, including this
            // footer. Example: blockSize 4120 starts the pairs at centralDirOffset - 4120 and
            // reads 4120 - 24 = 4096 bytes, leaving out the trailing size and magic.
            long blockSize = footer.getLong(0);
            ByteBuffer pairs = read(apk, centralDirOffset - blockSize, (int) (blockSize - 24));
            // Each pair is an 8-byte length, a 4-byte id and then length - 4 value bytes; fewer
            // than 12 bytes left means no further pair header fits.
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[(int) length - 4];
                    pairs.get(value);
                    return new String(value, "UTF-8");
                }
                // Skips the value of a pair that does not match; the length already counts the
                // 4-byte id read above.
                pairs.position(pairs.position() + (int) length - 4);
            }
            return null;
        } finally {
            apk.close();
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        // Little-endian because the ZIP and signing block formats store their numbers that way.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
