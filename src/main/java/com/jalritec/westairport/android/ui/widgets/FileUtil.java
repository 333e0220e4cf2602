/*
 * Deletes a directory's contents recursively, and optionally the directory itself.
 */
package com.jalritec.westairport.android.ui.widgets;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtil {

    /**
     * 删除目录下的所有文件和子目录
     *
     * @param dirPath    目录路径
     * @param deleteSelf 是否同时删除目录本身
     */
    public static void deleteDir(String dirPath, boolean deleteSelf) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error, and the loop is then skipped.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subdirectories are emptied before they are deleted, since File.delete fails
                    // on a non-empty directory.
                    deleteDir(file.getAbsolutePath(), true);
                } else {
                    file.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }
}
