/*
 * Reads the whole image file into memory with FileUtils.readFile and encodes it with Android's
 * Base64. An empty path or a null read gives null.
 */
package com.mivara.dancelog.utils.base64;

import android.text.TextUtils;
import android.util.Base64;

import com.mivara.dancelog.utils.FileUtils;

/**
 * 图片文件转 Base64 文字（人脸识别上传用）。
 */
public class BASE64Encoder {

    /** 本地图片的 Base64（不换行）；文件读不到时返回 null。 */
    public static String ImageToBase64ByLocal(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return null;
        }
        byte[] data = FileUtils.readFile(imgPath);
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
