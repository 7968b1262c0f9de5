/*
 * Reads an asset file fully into a UTF-8 string, or returns null if opening or reading it fails.
 */
package com.zalrira.purchasing.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取 assets 下的 json 文件
 */
public class GsonQuickUtil {

    /**
     * 返回文件内容，读取失败返回 null
     */
    public static String getJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            // The file is read in 8 KB chunks until read returns -1, so files larger than the
            // buffer are joined whole before decoding.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Decoding once at the end keeps multi-byte characters intact when they straddle a
            // chunk boundary.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
