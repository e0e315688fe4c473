/*
 * Static helper that turns a plain local path into a file-URI string.
 */
package com.cydetia.view.other.component.multimage.util;

import android.text.TextUtils;

public class FileUtil {

    private FileUtil() {

    }

    /**
     * 返回格式化后的文件路径，不带"file://"前缀时补上
     */
    public static String getFormatFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // A path that already has the prefix is returned unchanged, so repeated calls are
        // harmless.
        if (!filePath.startsWith("file://")) {
            filePath = "file://" + filePath;
        }
        return filePath;
    }

}
